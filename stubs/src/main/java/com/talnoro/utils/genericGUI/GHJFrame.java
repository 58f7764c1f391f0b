/** Stand-in for the host tool's main frame class: a plain JFrame with a title and an icon (either may be null). */
package com.talnoro.utils.genericGUI;

import java.awt.Image;

import javax.swing.JFrame;

@SuppressWarnings("serial")
public class GHJFrame extends JFrame {

	public GHJFrame(String title, Image icon) {
		super(title);
		setIconImage(icon);
	}
}

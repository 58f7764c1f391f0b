package com.talnoro.swing.filechooser;

import javax.swing.JFileChooser;

/**
 * Stand-in for the host tool's file chooser: a plain JFileChooser.
 */
@SuppressWarnings("serial")
public class GHFileChooser extends JFileChooser {
}

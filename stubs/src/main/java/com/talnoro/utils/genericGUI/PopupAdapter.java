/** Stand-in for the host tool's PopupAdapter: a mouse listener that calls popupPressed for the platform's popup trigger (on press or release). */
package com.talnoro.utils.genericGUI;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public abstract class PopupAdapter extends MouseAdapter {

	protected abstract void popupPressed(MouseEvent e);

	@Override
	public void mousePressed(MouseEvent e) {
		if (e.isPopupTrigger()) {
			popupPressed(e);
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (e.isPopupTrigger()) {
			popupPressed(e);
		}
	}
}

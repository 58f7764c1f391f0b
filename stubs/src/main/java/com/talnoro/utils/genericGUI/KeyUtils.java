/** Stand-in for the host tool's KeyUtils: the modifier mask of the platform's menu shortcut key (Control, or Command on a Mac). */
package com.talnoro.utils.genericGUI;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.event.InputEvent;

public final class KeyUtils {

	private KeyUtils() {
	}

	public static int getPortableControlDownMask() {
		if (GraphicsEnvironment.isHeadless()) {
			return InputEvent.CTRL_DOWN_MASK;
		}
		return Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
	}
}

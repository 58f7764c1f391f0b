/** Stand-in for the host tool's main window, which menus are contributed to and dialogs are centred on; the plain stand-in host has no window of its own. */
package com.talnoro.eclipse.ui;

import java.awt.Frame;

public interface IWorkbenchWindow {

	/** The window's frame; null when the host has none. */
	Frame getFrame();
}

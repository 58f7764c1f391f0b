/** Stand-in for the host tool's PlatformUI: the workbench; the plain stand-in host has no main window, so its active window's frame is null. */
package com.talnoro.eclipse.ui;

public final class PlatformUI {

	private static final IWorkbenchWindow WINDOW = () -> null;
	private static final IWorkbench WORKBENCH = () -> WINDOW;

	private PlatformUI() {
	}

	public static IWorkbench getWorkbench() {
		return WORKBENCH;
	}
}

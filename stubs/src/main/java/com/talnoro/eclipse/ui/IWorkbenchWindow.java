/** Stand-in for the host tool's main window, which menus are contributed to; the plain stand-in host has no window of its own. */
package com.talnoro.eclipse.ui;

public interface IWorkbenchWindow {
}

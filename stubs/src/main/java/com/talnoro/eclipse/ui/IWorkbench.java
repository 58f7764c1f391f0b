/** Stand-in for the host tool's workbench: its active window. */
package com.talnoro.eclipse.ui;

public interface IWorkbench {

	IWorkbenchWindow getActiveWorkbenchWindow();
}

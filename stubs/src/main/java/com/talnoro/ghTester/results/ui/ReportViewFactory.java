package com.talnoro.ghTester.results.ui;

import com.talnoro.eclipse.ui.IWorkbenchWindow;
import com.talnoro.ghTester.gui.workspace.GHTesterWorkspace;

/**
 * Stand-in for the host tool's maker of a kind of report view, which a plug-in hands the host.
 */
public interface ReportViewFactory {

	String EXTENSION_POINT_ID = "com.talnoro.ghTester.results.ui.reportview";

	ReportView newInstance(GHTesterWorkspace workspace, IWorkbenchWindow window);
}

/*
 * Builds the BusinessWorks performance report view: each call returns a new BWReporting panel for
 * the workspace, driven by the performance report stylesheet; the window argument goes unused.
 */
package com.talnoro.tibco.bw.results;

import com.talnoro.eclipse.ui.IWorkbenchWindow;
import com.talnoro.ghTester.gui.workspace.GHTesterWorkspace;
import com.talnoro.ghTester.results.ui.ReportView;
import com.talnoro.ghTester.results.ui.ReportViewFactory;

/**
 * Factory class used to create a BW Performance reporting view
 */
public class PerformanceFactory implements ReportViewFactory {

	@Override
	public ReportView newInstance(GHTesterWorkspace model, IWorkbenchWindow window) {
		return new BWReporting(model, "TIBCO BusinessWorks Performance Report.xsl");
	}
}

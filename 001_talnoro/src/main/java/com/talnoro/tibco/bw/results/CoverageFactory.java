package com.talnoro.tibco.bw.results;

import com.talnoro.eclipse.ui.IWorkbenchWindow;
import com.talnoro.ghTester.gui.workspace.GHTesterWorkspace;
import com.talnoro.ghTester.results.ui.ReportView;
import com.talnoro.ghTester.results.ui.ReportViewFactory;

/**
 * Factory class used to create a BW reporting view
 */
public class CoverageFactory implements ReportViewFactory {

	/**
	 * Each call returns a new view; the window argument is not used.
	 */
	@Override
	public ReportView newInstance(GHTesterWorkspace model, IWorkbenchWindow window) {
		// Creates the reporting view using BW coverage report xsl.
		return new BWReporting(model, "TIBCO BusinessWorks Coverage Report.xsl");
	}
}

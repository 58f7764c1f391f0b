/*
 * Report panel for BusinessWorks results: the superclass receives the workspace and the stylesheet
 * file name, and this class reports its type as "BW".
 */
package com.talnoro.tibco.bw.results;

import com.talnoro.ghTester.gui.workspace.GHTesterWorkspace;
import com.talnoro.ghTester.results.ui.XSLTCoverageReportPanel;

public class BWReporting extends XSLTCoverageReportPanel {

	// Report type
	public static final String TYPE = "BW";

	BWReporting(GHTesterWorkspace workspace, String reportfileName) {
		super(workspace, reportfileName);
	}
	

	@ Override
	protected String getCoverageReportType() {
		return TYPE;
	}
}

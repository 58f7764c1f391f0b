package com.talnoro.ghTester.bpm.action;

/**
 * Stand-in for the host tool's settings of a Start Case action: who starts it, the procedure, its
 * first step, the case description, and the header and case data to send.
 */
public class StartCaseProperties extends AbstractBPMActionProperties {

	private String m_initialStep;
	private String m_caseDescription;

	public String getInitialStep() {
		return m_initialStep;
	}

	public String getCaseDescription() {
		return m_caseDescription;
	}
}

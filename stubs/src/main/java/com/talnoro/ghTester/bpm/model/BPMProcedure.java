package com.talnoro.ghTester.bpm.model;

import java.util.ArrayList;
import java.util.List;

import com.talnoro.a3.messagetype.MessageType;

/**
 * Stand-in for the host tool's BPM procedure: its name, the message type of its case data and its
 * steps in order.
 */
public class BPMProcedure {

	private final String m_name;
	private final MessageType m_caseData;
	private final List<BPMStep> m_steps = new ArrayList<BPMStep>();

	BPMProcedure(String name, MessageType caseData) {
		m_name = name;
		m_caseData = caseData;
	}

	public String getName() {
		return m_name;
	}

	public MessageType getCaseData() {
		return m_caseData;
	}

	public void addStep(BPMStep step) {
		m_steps.add(step);
	}

	public List<BPMStep> getSteps() {
		return m_steps;
	}
}

package com.talnoro.ghTester.bpm.model;

import com.talnoro.a3.messagetype.MessageType;

/**
 * Stand-in for the host tool's step of a BPM procedure: its name, description and the message
 * types of the data it takes and gives.
 */
public class BPMStep {

	private final String m_name;
	private final String m_description;
	private final MessageType m_input;
	private final MessageType m_output;

	BPMStep(String name, String description, MessageType input, MessageType output) {
		m_name = name;
		m_description = description;
		m_input = input;
		m_output = output;
	}

	public String getName() {
		return m_name;
	}

	public String getDescription() {
		return m_description;
	}

	public MessageType getInput() {
		return m_input;
	}

}

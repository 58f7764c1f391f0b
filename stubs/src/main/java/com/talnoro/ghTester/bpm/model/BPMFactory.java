package com.talnoro.ghTester.bpm.model;

import com.talnoro.a3.messagetype.MessageType;

/**
 * Stand-in for the host tool's factory of BPM model objects.
 */
public class BPMFactory {

	private static final BPMFactory INSTANCE = new BPMFactory();

	private BPMFactory() {
	}

	public static BPMFactory getInstance() {
		return INSTANCE;
	}

	public BPMNodeModel makeNodeModel() {
		return new BPMNodeModel();
	}

	public BPMUser makeUser(String name) {
		return new BPMUser(name);
	}

	public BPMGroup makeGroup(String name) {
		return new BPMGroup(name);
	}

	public BPMProcedure makeProcedure(String name, MessageType caseData) {
		return new BPMProcedure(name, caseData);
	}

	public BPMStep makeStep(String name, String description, MessageType input, MessageType output) {
		return new BPMStep(name, description, input, output);
	}

	/** The message type of the item with the ID in the named schema. */
	public MessageType makeMessageType(String schemaName, String id) {
		return new MessageType(schemaName, id);
	}
}

package com.talnoro.ghTester.gui;

/**
 * Stand-in for the host tool's test step that subscribes for a message.
 */
public class SubscribeActionDefinition extends MessageActionDefinition {

	public static final String ACTION_TYPE = "subscribe_action";

	public SubscribeActionDefinition() {
		super(ACTION_TYPE);
	}
}

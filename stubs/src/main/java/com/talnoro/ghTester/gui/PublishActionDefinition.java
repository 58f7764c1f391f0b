package com.talnoro.ghTester.gui;

/**
 * Stand-in for the host tool's test step that publishes a message.
 */
public class PublishActionDefinition extends MessageActionDefinition {

	public static final String ACTION_TYPE = "publish_action";

	public PublishActionDefinition() {
		super(ACTION_TYPE);
	}
}

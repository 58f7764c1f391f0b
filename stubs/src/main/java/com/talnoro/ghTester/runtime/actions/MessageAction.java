package com.talnoro.ghTester.runtime.actions;

import com.talnoro.a3.a3core.A3Message;
import com.talnoro.ghTester.engine.Action;
import com.talnoro.ghTester.runtime.logging.DefaultLogNode;
import com.talnoro.ghTester.runtime.logging.LogNode;

/**
 * Stand-in for the host tool's base of actions that send or receive a message: the action's
 * definition, the message it last handled and its log node.
 */
public abstract class MessageAction implements Action {

	private final ActionDefinitionDescriptor m_descriptor;
	private DefaultLogNode m_logNode;
	private A3Message m_message;

	protected MessageAction(ActionDefinitionDescriptor descriptor) {
		m_descriptor = descriptor;
	}

	public ActionDefinitionDescriptor getDescriptor() {
		return m_descriptor;
	}

	/** Tells those watching the run that the action started; the plain host has no watchers. */
	protected void fireActionStarted() {
	}

	public LogNode getLogNode() {
		return m_logNode;
	}

	protected void setLogNode(DefaultLogNode logNode) {
		m_logNode = logNode;
	}

	/** Sets an attribute on the log node, when the run is logged. */
	protected void addLogAttribute(String name, String value) {
		if (m_logNode != null) {
			m_logNode.setAttribute(name, value);
		}
	}

	/** Adds a text node under the log node, when the run is logged. */
	protected void addChildTextLogNode(String name, String text) {
		if (m_logNode != null) {
			m_logNode.createNode(name, text);
		}
	}

	public A3Message getMessage() {
		return m_message;
	}

	protected void setMessage(A3Message message) {
		m_message = message;
	}
}

/*
 * Abstract base for actions that work against an AMX BPM server through an AMXAPIServices instance
 * built from the given server properties. It holds the identity and identity type that subclasses
 * set or read. It resolves that identity to an entity id once and then reuses it. Debug output
 * reaches the console only after a subclass has called setTestTask.
 */
package com.talnoro.tibco.amx.action;

import com.talnoro.ghTester.bpm.model.BPMIdentityType;
import com.talnoro.ghTester.runtime.ConsoleEventFactory;
import com.talnoro.ghTester.runtime.ConsoleWriter;
import com.talnoro.ghTester.runtime.TestContext;
import com.talnoro.ghTester.runtime.TestTask;
import com.talnoro.ghTester.runtime.actions.ActionDefinitionDescriptor;
import com.talnoro.ghTester.runtime.actions.MessageAction;
import com.talnoro.ghTester.runtime.logging.DefaultLogNode;
import com.talnoro.tibco.amx.AMXBPMServerProperties;
import com.talnoro.tibco.amx.services.AMXAPIServices;
import com.talnoro.utils.StringUtils;

public abstract class AMXAction extends MessageAction {

	private TestTask m_testTask;
	private String m_identity;
	private BPMIdentityType m_identityType = null;
	private DefaultLogNode m_logNode = null;
	private final AMXBPMServerProperties m_serverProperties;
	private final AMXAPIServices m_services;
	/**
	 * Stays null until the first getEntityId call fills it; later calls reuse it.
	 */
	private String m_entityId;
	
	protected AMXAction(ActionDefinitionDescriptor definitionDescriptor, String identity, BPMIdentityType identityType, final AMXBPMServerProperties serverProps) {
		super(definitionDescriptor);
		m_identity = identity;
		m_identityType = identityType;
		m_serverProperties = serverProps;
		m_services = new AMXAPIServices(serverProps);
	}

	protected void logAtDebugLevel(String logMsg) {
		// Writes nothing before setTestTask has been called, or when the task's console writer is
		// not at DEBUG level.
		if (m_testTask != null && ((TestContext) m_testTask.getContext()).isConsoleWriterLevel(ConsoleWriter.Level.DEBUG)) {
			((TestContext) m_testTask.getContext()).getConsoleWriter().writeToConsole(ConsoleEventFactory.debug(logMsg, this, m_testTask));
		}
	}
	
	protected void logAtDebugLevel(Exception ex, String logMsg) {
		// The message must be non-blank even though the exception only adds its text.
		if (StringUtils.isBlankOrNull(logMsg)) {
			throw new IllegalArgumentException("log message cannot be null");
		}
		// The exception text is appended directly, with no separator, so callers should end logMsg
		// with a space or colon.
		logAtDebugLevel(logMsg + ex.getMessage());
	}
	
	/** @return a new log node */
	protected DefaultLogNode getNewLogNode() {
		return new DefaultLogNode(getDescriptor(), null);
	}
	
	/**
	 * @param testTask
	 *            the testTask to set
	 */
	protected void setTestTask(TestTask testTask) {
		m_testTask = testTask;
	}
	
	protected void setIdentity(String name) {
		m_identity = name;
	}
	
	protected void setIdentityType(BPMIdentityType type) {
		m_identityType = type;
	}
	
	@Override
	protected void setLogNode(DefaultLogNode logNode) {
		super.setLogNode(logNode);
		// A copy is kept here as well as being passed to the superclass.
		m_logNode = logNode;
	}
	
	protected String getIdentity() {
		return m_identity;
	}
	
	protected String getEntityId() {
		// The lookup runs only while no id is cached, so a later setIdentity does not change the
		// result. An identity containing "<<" is replaced by the server username, so "<<user>>"
		// resolves the configured login's entity id.
		m_entityId = m_entityId == null ? m_services.getEntityId(m_identity.contains("<<") ? m_serverProperties.getUsername() : m_identity) : m_entityId;
		return m_entityId;
	}
	
	protected BPMIdentityType getIdentityType() {
		return m_identityType;
	}
	
	protected AMXAPIServices getServices() {
		return m_services;
	}
	
}

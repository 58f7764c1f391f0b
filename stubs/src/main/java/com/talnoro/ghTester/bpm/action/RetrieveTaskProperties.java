package com.talnoro.ghTester.bpm.action;

import com.talnoro.a3.a3utils.MessageFieldNode;
import com.talnoro.ghTester.bpm.model.BPMIdentityType;

/**
 * Stand-in for the host tool's settings of a Retrieve Work Item action: whose work list, the
 * procedure, step and step description of the item, a server-side filter, the queue, whether to
 * keep the item locked, whether and how (milliseconds) to retry, and the expected header and body.
 */
public class RetrieveTaskProperties {

	private String m_identity;
	private BPMIdentityType m_identityType;
	private String m_procedure;
	private String m_step;
	private String m_stepShortDescription;
	private String m_filterExpression;
	private String m_queue;
	private boolean m_retainLock;
	private boolean m_retry;
	private String m_retryInterval;
	private String m_retryTimeout;
	private MessageFieldNode m_header;
	private MessageFieldNode m_body;

	public String getIdentity() {
		return m_identity;
	}

	public void setIdentity(String identity) {
		m_identity = identity;
	}

	public BPMIdentityType getIdentityType() {
		return m_identityType;
	}

	public void setIdentityType(BPMIdentityType identityType) {
		m_identityType = identityType;
	}

	public String getProcedure() {
		return m_procedure;
	}

	public void setProcedure(String procedure) {
		m_procedure = procedure;
	}

	public String getStep() {
		return m_step;
	}

	public void setStep(String step) {
		m_step = step;
	}

	public String getStepShortDescription() {
		return m_stepShortDescription;
	}

	public void setStepShortDescription(String stepShortDescription) {
		m_stepShortDescription = stepShortDescription;
	}

	public String getFilterExpression() {
		return m_filterExpression;
	}

	public String getQueue() {
		return m_queue;
	}

	public boolean isRetainLock() {
		return m_retainLock;
	}

	public void setRetainLock(boolean retainLock) {
		m_retainLock = retainLock;
	}

	public boolean isRetry() {
		return m_retry;
	}

	public void setRetry(boolean retry) {
		m_retry = retry;
	}

	public String getRetryInterval() {
		return m_retryInterval;
	}

	public void setRetryInterval(String retryInterval) {
		m_retryInterval = retryInterval;
	}

	public String getRetryTimeout() {
		return m_retryTimeout;
	}

	public void setRetryTimeout(String retryTimeout) {
		m_retryTimeout = retryTimeout;
	}

	public MessageFieldNode getHeader() {
		return m_header;
	}

	public void setHeader(MessageFieldNode header) {
		m_header = header;
	}

	public MessageFieldNode getBody() {
		return m_body;
	}

	public void setBody(MessageFieldNode body) {
		m_body = body;
	}
}

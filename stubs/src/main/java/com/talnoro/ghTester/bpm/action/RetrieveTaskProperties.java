package com.talnoro.ghTester.bpm.action;

/**
 * Stand-in for the host tool's settings of a Retrieve Work Item action: whose work list, the
 * procedure, step and step description of the item, a server-side filter, the queue, whether to
 * keep the item locked, whether and how (milliseconds) to retry, and the expected header and body.
 */
public class RetrieveTaskProperties extends AbstractBPMActionProperties {

	private String m_step;
	private String m_filterExpression;
	private String m_queue;
	private boolean m_retainLock;
	private boolean m_retry;
	private String m_retryInterval;
	private String m_retryTimeout;

	public String getStep() {
		return m_step;
	}

	public void setStep(String step) {
		m_step = step;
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
}

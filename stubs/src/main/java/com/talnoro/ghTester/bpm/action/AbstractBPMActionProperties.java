package com.talnoro.ghTester.bpm.action;

import com.talnoro.a3.a3utils.MessageFieldNode;
import com.talnoro.ghTester.bpm.model.BPMIdentityType;

/**
 * Stand-in piece: what the host tool's settings of a Start Case and a Retrieve Work Item action
 * share, the identity the action acts as, the procedure, the step description, and the header and
 * body.
 */
abstract class AbstractBPMActionProperties {

	private String m_identity;
	private BPMIdentityType m_identityType;
	private String m_procedure;
	private String m_stepShortDescription;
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

	public String getStepShortDescription() {
		return m_stepShortDescription;
	}

	public void setStepShortDescription(String stepShortDescription) {
		m_stepShortDescription = stepShortDescription;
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

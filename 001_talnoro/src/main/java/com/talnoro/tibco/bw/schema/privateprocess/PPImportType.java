/*
 * Import kinds for private process schemas, each holding a fixed prefix string that getPrefix
 * returns.
 */
package com.talnoro.tibco.bw.schema.privateprocess;

public enum PPImportType {

	WSDLMSG("wsMsgRef"), XML_REF_AE("aeMsgRef"), XML_REF("xmlMsgRef");

	private final String m_prefix;

	private PPImportType(String prefix) {
		m_prefix = prefix;
	}

	public String getPrefix() {
		return m_prefix;
	}

}

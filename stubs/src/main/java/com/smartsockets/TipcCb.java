/**
 * Stand-in for TIBCO SmartSockets' TipcCb: the handle of a callback registered on a TipcSrv. It
 * holds the callback, its message type and subject filters (null = any) and its argument.
 */
package com.smartsockets;

public class TipcCb {

	final TipcProcessCb m_processCb;
	final TipcMt m_mt;
	final String m_subject;
	final Object m_arg;

	TipcCb(TipcProcessCb processCb, TipcMt mt, String subject, Object arg) {
		m_processCb = processCb;
		m_mt = mt;
		m_subject = subject;
		m_arg = arg;
	}

	boolean matches(TipcMsg msg) {
		if (m_mt != null && m_mt.getNum() != msg.getType().getNum()) {
			return false;
		}
		return m_subject == null || (msg.getDest() != null && TipcSrv.subjectMatches(m_subject, msg.getDest()));
	}
}

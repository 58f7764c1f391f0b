/** Stand-in for the host viewer's DefaultDatasourceData: a data item holding the Message a datasource built, and its time. */
package com.talnoro.ghviewer.api.impl;

import java.util.Date;

import com.talnoro.a3.a3core.Message;
import com.talnoro.ghviewer.api.IDatasourceData;

public class DefaultDatasourceData implements IDatasourceData {

	private final Date m_time;
	private Message m_message;

	public DefaultDatasourceData(Date time) {
		m_time = time;
	}

	public void setMessage(Message message) {
		m_message = message;
	}

	public Message getMessage() {
		return m_message;
	}

	public Date getTime() {
		return m_time;
	}

	@Override
	public String toString() {
		return String.valueOf(m_message);
	}
}

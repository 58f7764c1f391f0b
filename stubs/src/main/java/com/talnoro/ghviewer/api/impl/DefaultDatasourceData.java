/**
 * Stand-in for the host viewer's DefaultDatasourceData: a data item holding the Message a datasource built, and its time.
 * Each subsource row made with createSubsourceRow is a field of that Message named after the subsource, whose value
 * is a Message of the row's counters in the order they were set.
 */
package com.talnoro.ghviewer.api.impl;

import java.util.Date;

import com.talnoro.a3.a3core.DefaultMessage;
import com.talnoro.a3.a3core.Message;
import com.talnoro.a3.a3core.MessageField;
import com.talnoro.ghviewer.api.IDatasourceData;
import com.talnoro.ghviewer.api.ISubsourceRow;

public class DefaultDatasourceData implements IDatasourceData {

	private final Date m_time;
	private Message m_message;

	public DefaultDatasourceData(Date time) {
		m_time = time;
	}

	public void setMessage(Message message) {
		m_message = message;
	}

	@Override
	public ISubsourceRow createSubsourceRow(String subsourceId) {
		if (m_message == null) {
			m_message = new DefaultMessage();
		}
		Message row = new DefaultMessage();
		m_message.add(new MessageField(subsourceId, row));
		return (counterId, value) -> row.add(new MessageField(counterId, value));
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

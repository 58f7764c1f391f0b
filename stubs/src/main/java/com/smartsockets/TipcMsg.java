/**
 * Stand-in for TIBCO SmartSockets' TipcMsg: a message of one type sent to a destination subject,
 * with header properties and an ordered list of named, typed fields. Times are seconds since the
 * epoch. The message id is given when the message is sent, the arrival time when it is delivered.
 */
package com.smartsockets;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class TipcMsg {

	private static final int GUID_SIZE = 16;
	private static final int MSG_ID_SIZE = 8;
	private static final int HEADER_SIZE = 48;

	private final TipcMt m_type;
	private final List<TipcMsgEnumeratorElement> m_fields = new ArrayList<TipcMsgEnumeratorElement>();
	private String m_dest;
	private double m_arrivalTimestamp;
	private boolean m_compression;
	private String m_correlationId;
	private int m_deliveryMode;
	private double m_deliveryTimeout;
	private double m_expiration;
	private int m_lbMode;
	private short m_priority;
	private String m_replyTo;
	private String m_sender;
	private double m_senderTimestamp;
	private int m_seqNum;
	private String m_messageId;

	TipcMsg(TipcMt type) {
		m_type = type;
	}

	/** A deep copy, as a receiver gets it. */
	TipcMsg(TipcMsg other) {
		m_type = other.m_type;
		synchronized (other) {
			for (TipcMsgEnumeratorElement field : other.m_fields) {
				m_fields.add(field.copy());
			}
		}
		m_dest = other.m_dest;
		m_arrivalTimestamp = other.m_arrivalTimestamp;
		m_compression = other.m_compression;
		m_correlationId = other.m_correlationId;
		m_deliveryMode = other.m_deliveryMode;
		m_deliveryTimeout = other.m_deliveryTimeout;
		m_expiration = other.m_expiration;
		m_lbMode = other.m_lbMode;
		m_priority = other.m_priority;
		m_replyTo = other.m_replyTo;
		m_sender = other.m_sender;
		m_senderTimestamp = other.m_senderTimestamp;
		m_seqNum = other.m_seqNum;
		m_messageId = other.m_messageId;
	}

	private synchronized void add(String name, int type, Object value) throws TipcException {
		if (name == null || value == null) {
			throw new TipcException("a field needs a name and a value");
		}
		m_fields.add(new TipcMsgEnumeratorElement(name, type, value));
	}

	private static byte[] range(byte[] b, int offset, int len) throws TipcException {
		if (b == null || offset < 0 || len < 0 || offset + len > b.length) {
			throw new TipcException("array too short for " + len + " bytes at offset " + offset);
		}
		byte[] copy = new byte[len];
		System.arraycopy(b, offset, copy, 0, len);
		return copy;
	}

	public void addNamedBool(String name, boolean value) throws TipcException {
		add(name, TipcMsgEnumeratorElement.BOOL, value);
	}

	public void addNamedByte(String name, byte value) throws TipcException {
		add(name, TipcMsgEnumeratorElement.BYTE, value);
	}

	public void addNamedChar(String name, char value) throws TipcException {
		add(name, TipcMsgEnumeratorElement.CHAR, value);
	}

	public void addNamedInt2(String name, short value) throws TipcException {
		add(name, TipcMsgEnumeratorElement.INT2, value);
	}

	public void addNamedInt4(String name, int value) throws TipcException {
		add(name, TipcMsgEnumeratorElement.INT4, value);
	}

	public void addNamedInt8(String name, long value) throws TipcException {
		add(name, TipcMsgEnumeratorElement.INT8, value);
	}

	public void addNamedReal4(String name, float value) throws TipcException {
		add(name, TipcMsgEnumeratorElement.REAL4, value);
	}

	public void addNamedReal8(String name, double value) throws TipcException {
		add(name, TipcMsgEnumeratorElement.REAL8, value);
	}

	public void addNamedStr(String name, String value) throws TipcException {
		add(name, TipcMsgEnumeratorElement.STR, value);
	}

	public void addNamedUtf8(String name, String value) throws TipcException {
		add(name, TipcMsgEnumeratorElement.UTF8, value);
	}

	/** Takes the 16 bytes of the GUID from offset. */
	public void addNamedGuid(String name, byte[] value, int offset) throws TipcException {
		add(name, TipcMsgEnumeratorElement.GUID, range(value, offset, GUID_SIZE));
	}

	/** Takes the 8 bytes of the message id from offset. */
	public void addNamedMsgId(String name, byte[] value, int offset) throws TipcException {
		add(name, TipcMsgEnumeratorElement.MSG_ID, range(value, offset, MSG_ID_SIZE));
	}

	public void addNamedBinary(String name, byte[] value, int offset, int len) throws TipcException {
		add(name, TipcMsgEnumeratorElement.BINARY, range(value, offset, len));
	}

	/** seconds: time since the epoch. */
	public void addNamedTimestamp(String name, double seconds) throws TipcException {
		add(name, TipcMsgEnumeratorElement.TIMESTAMP, seconds);
	}

	public void addNamedMsg(String name, TipcMsg value) throws TipcException {
		add(name, TipcMsgEnumeratorElement.MSG, value == null ? null : new TipcMsg(value));
	}

	public void addNamedXml(String name, TutXml value) throws TipcException {
		add(name, TipcMsgEnumeratorElement.XML, value == null || value.getStr() == null ? null : value);
	}

	public synchronized TipcMsgEnumerator getEnumerator() {
		return new TipcMsgEnumerator(new ArrayList<TipcMsgEnumeratorElement>(m_fields));
	}

	/** Size in bytes of the message as sent: a fixed header, the subjects and the fields. */
	public synchronized int getPacketSize() {
		int size = HEADER_SIZE;
		for (String s : new String[] { m_dest, m_replyTo, m_sender, m_correlationId, m_messageId }) {
			if (s != null) {
				size += s.getBytes(StandardCharsets.UTF_8).length + 1;
			}
		}
		for (TipcMsgEnumeratorElement field : m_fields) {
			size += field.size();
		}
		return size;
	}

	public TipcMt getType() {
		return m_type;
	}

	public String getDest() {
		return m_dest;
	}

	public void setDest(String dest) {
		m_dest = dest;
	}

	public String getMessageId() {
		return m_messageId;
	}

	void setMessageId(String messageId) {
		m_messageId = messageId;
	}

	public double getArrivalTimestamp() {
		return m_arrivalTimestamp;
	}

	public void setArrivalTimestamp(double arrivalTimestamp) {
		m_arrivalTimestamp = arrivalTimestamp;
	}

	public boolean getCompression() {
		return m_compression;
	}

	public void setCompression(boolean compression) {
		m_compression = compression;
	}

	public String getCorrelationId() {
		return m_correlationId;
	}

	public void setCorrelationId(String correlationId) {
		m_correlationId = correlationId;
	}

	public int getDeliveryMode() {
		return m_deliveryMode;
	}

	public void setDeliveryMode(int deliveryMode) {
		m_deliveryMode = deliveryMode;
	}

	public double getDeliveryTimeout() {
		return m_deliveryTimeout;
	}

	public void setDeliveryTimeout(double deliveryTimeout) {
		m_deliveryTimeout = deliveryTimeout;
	}

	public double getExpiration() {
		return m_expiration;
	}

	public void setExpiration(double expiration) {
		m_expiration = expiration;
	}

	public int getLbMode() {
		return m_lbMode;
	}

	public void setLbMode(int lbMode) {
		m_lbMode = lbMode;
	}

	public short getPriority() {
		return m_priority;
	}

	public void setPriority(short priority) {
		m_priority = priority;
	}

	public String getReplyTo() {
		return m_replyTo;
	}

	public void setReplyTo(String replyTo) {
		m_replyTo = replyTo;
	}

	public String getSender() {
		return m_sender;
	}

	public void setSender(String sender) {
		m_sender = sender;
	}

	public double getSenderTimestamp() {
		return m_senderTimestamp;
	}

	public void setSenderTimestamp(double senderTimestamp) {
		m_senderTimestamp = senderTimestamp;
	}

	public int getSeqNum() {
		return m_seqNum;
	}

	public void setSeqNum(int seqNum) {
		m_seqNum = seqNum;
	}
}

/**
 * Stand-in for TIBCO SmartSockets' TipcMsgEnumeratorElement: one named, typed field of a TipcMsg.
 * getType() gives the field type code; a getter of another type throws TipcException.
 */
package com.smartsockets;

import java.nio.charset.StandardCharsets;

public class TipcMsgEnumeratorElement {

	static final int CHAR = 1;
	static final int BINARY = 2;
	static final int STR = 3;
	static final int INT2 = 5;
	static final int INT4 = 7;
	static final int INT8 = 9;
	static final int REAL4 = 11;
	static final int REAL8 = 13;
	static final int MSG = 17;
	static final int GUID = 64;
	static final int MSG_ID = 66;
	static final int XML = 70;
	static final int TIMESTAMP = 71;
	static final int UTF8 = 73;
	static final int BOOL = 75;
	static final int BYTE = 77;

	private final String m_name;
	private final int m_type;
	private final Object m_value;

	TipcMsgEnumeratorElement(String name, int type, Object value) {
		m_name = name;
		m_type = type;
		m_value = value;
	}

	/** A copy whose arrays and nested message are its own. */
	TipcMsgEnumeratorElement copy() {
		Object value = m_value;
		if (value instanceof byte[]) {
			value = ((byte[])value).clone();
		} else if (value instanceof TipcMsg) {
			value = new TipcMsg((TipcMsg)value);
		}
		return new TipcMsgEnumeratorElement(m_name, m_type, value);
	}

	/** Bytes the field takes in a packet: name, type code and data. */
	int size() {
		int data;
		switch (m_type) {
			case BOOL :
			case BYTE :
				data = 1;
				break;
			case CHAR :
			case INT2 :
				data = 2;
				break;
			case INT4 :
			case REAL4 :
				data = 4;
				break;
			case INT8 :
			case REAL8 :
			case TIMESTAMP :
				data = 8;
				break;
			case STR :
			case UTF8 :
				data = ((String)m_value).getBytes(StandardCharsets.UTF_8).length + 1;
				break;
			case XML :
				data = ((TutXml)m_value).getStr().getBytes(StandardCharsets.UTF_8).length + 1;
				break;
			case MSG :
				data = ((TipcMsg)m_value).getPacketSize();
				break;
			default :
				data = ((byte[])m_value).length + 4;
		}
		return m_name.getBytes(StandardCharsets.UTF_8).length + 2 + data;
	}

	public String getName() {
		return m_name;
	}

	public int getType() {
		return m_type;
	}

	private Object value(int type) throws TipcException {
		if (m_type != type) {
			throw new TipcException("field '" + m_name + "' is of type " + m_type + ", not " + type);
		}
		return m_value;
	}

	public boolean getBool() throws TipcException {
		return (Boolean)value(BOOL);
	}

	public byte getByte() throws TipcException {
		return (Byte)value(BYTE);
	}

	public char getChar() throws TipcException {
		return (Character)value(CHAR);
	}

	public short getInt2() throws TipcException {
		return (Short)value(INT2);
	}

	public int getInt4() throws TipcException {
		return (Integer)value(INT4);
	}

	public long getInt8() throws TipcException {
		return (Long)value(INT8);
	}

	public float getReal4() throws TipcException {
		return (Float)value(REAL4);
	}

	public double getReal8() throws TipcException {
		return (Double)value(REAL8);
	}

	/** Seconds since the epoch. */
	public double getTimestamp() throws TipcException {
		return (Double)value(TIMESTAMP);
	}

	public String getStr() throws TipcException {
		return (String)value(STR);
	}

	public String getUtf8() throws TipcException {
		return (String)value(UTF8);
	}

	public byte[] getBinary() throws TipcException {
		return ((byte[])value(BINARY)).clone();
	}

	public byte[] getGuid() throws TipcException {
		return ((byte[])value(GUID)).clone();
	}

	public byte[] getMsgId() throws TipcException {
		return ((byte[])value(MSG_ID)).clone();
	}

	public TutXml getXml() throws TipcException {
		return (TutXml)value(XML);
	}

	public TipcMsg getMsg() throws TipcException {
		return new TipcMsg((TipcMsg)value(MSG));
	}
}

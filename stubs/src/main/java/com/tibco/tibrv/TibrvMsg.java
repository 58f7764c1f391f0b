/**
 * Stand-in for TIBCO Rendezvous' TibrvMsg: an ordered list of named, typed fields (nested messages,
 * scalars, arrays, IP values, XML) plus send and reply subjects. add converts the value to the given
 * type code, or infers the type when the code is 0; unsigned scalars read back widened (U8 as Short,
 * U16 as Integer, U32 and U64 as Long).
 */
package com.tibco.tibrv;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TibrvMsg {
	public static final short MSG = 1;
	public static final short OPAQUE = 7;
	public static final short IPPORT16 = 26;
	public static final short IPADDR32 = 27;
	public static final short XML = 47;
	/** Codes of the remaining types this stand-in holds; the project never names them. */
	private static final short DATETIME = 2;
	private static final short STRING = 3;
	private static final short BOOL = 4;

	private final List<TibrvMsgField> m_fields = new ArrayList<TibrvMsgField>();
	private String m_sendSubject;
	private String m_replySubject;

	public TibrvMsg() {
	}

	/** Only checks that the JVM knows the encoding: strings never leave the JVM here. */
	public static void setStringEncoding(String encoding) throws UnsupportedEncodingException {
		if (!Charset.isSupported(encoding)) {
			throw new UnsupportedEncodingException(encoding);
		}
	}

	public void add(String name, Object data) throws TibrvException {
		add(name, data, (short) 0);
	}

	public void add(String name, Object data, short type) throws TibrvException {
		m_fields.add(X_field(name, data, type));
	}

	/** Replaces the first field called name, or adds one. */
	public void update(String name, Object data) throws TibrvException {
		TibrvMsgField field = X_field(name, data, (short) 0);
		int index = X_indexOf(name);
		if (index < 0) {
			m_fields.add(field);
		} else {
			m_fields.set(index, field);
		}
	}

	/** Removes the first field called name; false if there was none. */
	public boolean remove(String name) throws TibrvException {
		int index = X_indexOf(name);
		if (index >= 0) {
			m_fields.remove(index);
		}
		return index >= 0;
	}

	/** The value of the first field called name, or null. */
	public Object get(String name) throws TibrvException {
		TibrvMsgField field = getField(name);
		return field == null ? null : field.data;
	}

	/** The first field called name, or null. */
	public TibrvMsgField getField(String name) throws TibrvException {
		int index = X_indexOf(name);
		return index < 0 ? null : m_fields.get(index);
	}

	public TibrvMsgField getFieldByIndex(int index) throws TibrvException {
		if (index < 0 || index >= m_fields.size()) {
			throw new TibrvException("No field at index " + index);
		}
		return m_fields.get(index);
	}

	public int getNumFields() {
		return m_fields.size();
	}

	public String getSendSubject() {
		return m_sendSubject;
	}

	public void setSendSubject(String subject) throws TibrvException {
		checkSubject(subject, false);
		m_sendSubject = subject;
	}

	public String getReplySubject() {
		return m_replySubject;
	}

	/** null removes the reply subject. */
	public void setReplySubject(String subject) throws TibrvException {
		if (subject != null) {
			checkSubject(subject, false);
		}
		m_replySubject = subject;
	}

	/** e.g. {op=1 pairs={serverName=s1} ports=[1 2]} */
	@Override
	public String toString() {
		StringBuilder text = new StringBuilder("{");
		for (TibrvMsgField field : m_fields) {
			if (text.length() > 1) {
				text.append(' ');
			}
			text.append(field.name).append('=');
			if (field.data instanceof TibrvXml) {
				text.append(new String(((TibrvXml) field.data).getBytes()));
			} else if (field.data.getClass().isArray()) {
				text.append('[');
				for (int i = 0; i < Array.getLength(field.data); i++) {
					text.append(i == 0 ? "" : " ").append(Array.get(field.data, i));
				}
				text.append(']');
			} else {
				text.append(field.data);
			}
		}
		return text.append('}').toString();
	}

	/** A deep copy, as a receiver gets it, with the given subjects. */
	TibrvMsg copy(String sendSubject, String replySubject) {
		TibrvMsg copy = new TibrvMsg();
		copy.m_sendSubject = sendSubject;
		copy.m_replySubject = replySubject;
		for (TibrvMsgField field : m_fields) {
			Object data = field.data;
			if (data instanceof TibrvMsg) {
				data = ((TibrvMsg) data).copy(((TibrvMsg) data).m_sendSubject, ((TibrvMsg) data).m_replySubject);
			} else if (data.getClass().isArray()) {
				Object array = Array.newInstance(data.getClass().getComponentType(), Array.getLength(data));
				System.arraycopy(data, 0, array, 0, Array.getLength(data));
				data = array;
			} else if (data instanceof Date) {
				data = new Date(((Date) data).getTime());
			}
			copy.m_fields.add(new TibrvMsgField(field.name, data, field.type));
		}
		return copy;
	}

	/** Elements are split by '.', none may be empty; '*' and a final '>' are wildcards, allowed only for listeners. */
	static void checkSubject(String subject, boolean wildcards) throws TibrvException {
		if (subject == null || subject.isEmpty() || subject.length() > 255) {
			throw new TibrvException("Invalid subject: " + subject);
		}
		String[] elements = subject.split("\\.", -1);
		for (int i = 0; i < elements.length; i++) {
			boolean wildcard = elements[i].equals("*") || elements[i].equals(">");
			if (elements[i].isEmpty() || (wildcard && !wildcards) || (elements[i].equals(">") && i < elements.length - 1)) {
				throw new TibrvException("Invalid subject: " + subject);
			}
		}
	}

	private int X_indexOf(String name) {
		for (int i = 0; i < m_fields.size(); i++) {
			String fieldName = m_fields.get(i).name;
			if (fieldName == null ? name == null : fieldName.equals(name)) {
				return i;
			}
		}
		return -1;
	}

	/** Builds a field holding data as the given type (0: inferred from data's class). */
	private static TibrvMsgField X_field(String name, Object data, short type) throws TibrvException {
		if (data == null) {
			throw new TibrvException("Field " + name + " has no value");
		}
		if (type == 0) {
			type = X_typeOf(data);
		}
		Object value;
		switch (type) {
		case 14:
			value = Byte.valueOf((byte) X_integral(name, data, Byte.MIN_VALUE, Byte.MAX_VALUE));
			break;
		case 15:
			value = Short.valueOf((short) (X_integral(name, data, Byte.MIN_VALUE, 0xFFL) & 0xFF));
			break;
		case 16:
			value = Short.valueOf((short) X_integral(name, data, Short.MIN_VALUE, Short.MAX_VALUE));
			break;
		case 17:
			value = Integer.valueOf((int) (X_integral(name, data, Short.MIN_VALUE, 0xFFFFL) & 0xFFFF));
			break;
		case 18:
			value = Integer.valueOf((int) X_integral(name, data, Integer.MIN_VALUE, Integer.MAX_VALUE));
			break;
		case 19:
			value = Long.valueOf(X_integral(name, data, Integer.MIN_VALUE, 0xFFFFFFFFL) & 0xFFFFFFFFL);
			break;
		case 20:
		case 21:
			value = Long.valueOf(X_integral(name, data, Long.MIN_VALUE, Long.MAX_VALUE));
			break;
		case 24:
			value = Float.valueOf(X_number(name, data).floatValue());
			break;
		case 25:
			value = Double.valueOf(X_number(name, data).doubleValue());
			break;
		case IPPORT16:
			value = data instanceof Number ? new TibrvIPPort(((Number) data).intValue()) : data;
			break;
		case IPADDR32:
			value = data instanceof String ? new TibrvIPAddr((String) data) : data;
			break;
		default:
			value = data;
			break;
		}
		Class<?> expected = X_classOf(type);
		if (expected == null) {
			throw new TibrvException("Field " + name + ": unknown type " + type);
		}
		if (!expected.isInstance(value)) {
			throw new TibrvException("Field " + name + ": a " + data.getClass().getName() + " cannot be held as type " + type);
		}
		return new TibrvMsgField(name, value, type);
	}

	private static Number X_number(String name, Object data) throws TibrvException {
		if (!(data instanceof Number)) {
			throw new TibrvException("Field " + name + ": " + data + " is not a number");
		}
		return (Number) data;
	}

	private static long X_integral(String name, Object data, long min, long max) throws TibrvException {
		long value = X_number(name, data).longValue();
		if (value < min || value > max) {
			throw new TibrvException("Field " + name + ": " + data + " is out of range");
		}
		return value;
	}

	/** The Java class a field of the type holds; null for an unknown type. */
	private static Class<?> X_classOf(short type) {
		switch (type) {
		case MSG:
			return TibrvMsg.class;
		case DATETIME:
			return Date.class;
		case STRING:
			return String.class;
		case BOOL:
			return Boolean.class;
		case OPAQUE:
		case 34:
		case 35:
			return byte[].class;
		case 14:
			return Byte.class;
		case 15:
		case 16:
			return Short.class;
		case 17:
		case 18:
			return Integer.class;
		case 19:
		case 20:
		case 21:
			return Long.class;
		case 24:
			return Float.class;
		case 25:
			return Double.class;
		case IPPORT16:
			return TibrvIPPort.class;
		case IPADDR32:
			return TibrvIPAddr.class;
		case 36:
		case 37:
			return short[].class;
		case 38:
		case 39:
			return int[].class;
		case 40:
		case 41:
			return long[].class;
		case 44:
			return float[].class;
		case 45:
			return double[].class;
		case XML:
			return TibrvXml.class;
		default:
			return null;
		}
	}

	private static short X_typeOf(Object data) throws TibrvException {
		short[] candidates = {MSG, DATETIME, STRING, BOOL, OPAQUE, 14, 16, 18, 20, 24, 25, IPPORT16, IPADDR32, 36, 38, 40, 44, 45, XML};
		for (short type : candidates) {
			if (X_classOf(type).isInstance(data)) {
				return type;
			}
		}
		throw new TibrvException("No field type holds a " + data.getClass().getName());
	}
}

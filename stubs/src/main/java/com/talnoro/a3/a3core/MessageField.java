package com.talnoro.a3.a3core;

import java.lang.reflect.Array;
import java.util.Date;

import com.talnoro.type.NativeTypes;

/**
 * Stand-in for the host tool's MessageField: a name, a value, the native type id of the value and
 * an optional meta type (a formatter's own type name). A Java array value other than byte[] is
 * held as an ArrayMessage with one field per element.
 */
public class MessageField {

	private String m_name;
	private Object m_value;
	private int m_type;
	private String m_metaType;

	public MessageField() {
		this(null, null);
	}

	public MessageField(String name, Object value) {
		this(name, value, null);
	}

	public MessageField(String name, Object value, String metaType) {
		m_name = name;
		m_metaType = metaType;
		setValue(value);
	}

	public MessageField(String name, Object value, int type) {
		this(name, value, null);
		m_type = type;
	}

	/** A copy holding the same value. */
	public MessageField(MessageField field) {
		this(field.m_name, field.m_value, field.m_metaType);
		m_type = field.m_type;
	}

	public String getName() {
		return m_name;
	}

	public void setName(String name) {
		m_name = name;
	}

	/** True when the value is a Message. */
	public boolean containsMessage() {
		return m_value instanceof Message;
	}

	public Object getValue() {
		return m_value;
	}

	/** The value as a Message, for fields whose value is one. */
	public Message getMessageValue() {
		return (Message) m_value;
	}

	/** Sets the value; the type follows the value's Java class. */
	public void setValue(Object value) {
		if (value != null && value.getClass().isArray() && !(value instanceof byte[])) {
			ArrayMessage elements = new ArrayMessage();
			for (int i = 0; i < Array.getLength(value); i++) {
				elements.add(new MessageField(String.valueOf(i), Array.get(value, i)));
			}
			value = elements;
		}
		m_value = value;
		m_type = X_typeOf(value);
	}

	public void setValue(Object value, int type) {
		setValue(value);
		m_type = type;
	}

	public int getType() {
		return m_type;
	}

	public String getMetaType() {
		return m_metaType;
	}

	public void setMetaType(String metaType) {
		m_metaType = metaType;
	}

	/** Gives every field of a Message value the type. */
	public void setChildTypes(int type) {
		if (m_value instanceof Message) {
			for (MessageField child : getMessageValue()) {
				child.m_type = type;
			}
		}
	}

	@Override
	public String toString() {
		return m_name + "=" + m_value;
	}

	private static int X_typeOf(Object value) {
		if (value instanceof String) {
			return NativeTypes.STRING.getType();
		}
		else if (value instanceof Integer) {
			return NativeTypes.INT.getType();
		}
		else if (value instanceof Boolean) {
			return NativeTypes.BOOLEAN.getType();
		}
		else if (value instanceof Byte) {
			return NativeTypes.BYTE.getType();
		}
		else if (value instanceof Short) {
			return NativeTypes.SHORT.getType();
		}
		else if (value instanceof Long) {
			return NativeTypes.LONG.getType();
		}
		else if (value instanceof Float) {
			return NativeTypes.FLOAT.getType();
		}
		else if (value instanceof Double) {
			return NativeTypes.DOUBLE.getType();
		}
		else if (value instanceof Character) {
			return NativeTypes.CHAR.getType();
		}
		else if (value instanceof byte[]) {
			return NativeTypes.BYTE_ARRAY.getType();
		}
		else if (value instanceof Date) {
			return NativeTypes.DATETIME.getType();
		}
		else if (value instanceof Message) {
			return NativeTypes.MESSAGE.getType();
		}
		return NativeTypes.OBJECT.getType();
	}
}

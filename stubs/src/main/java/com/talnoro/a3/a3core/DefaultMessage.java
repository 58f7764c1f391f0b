package com.talnoro.a3.a3core;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the host tool's DefaultMessage: a Message held in a list.
 */
public class DefaultMessage extends AbstractCollection<MessageField> implements Message {

	private final List<MessageField> m_fields = new ArrayList<MessageField>();

	/** Adds a String field to the message unless the value is null. */
	public static void addNonNull(Message message, String name, String value) {
		if (value != null) {
			message.add(new MessageField(name, value));
		}
	}

	@Override
	public boolean add(MessageField field) {
		return m_fields.add(field);
	}

	@Override
	public MessageField get(String name) {
		for (MessageField field : m_fields) {
			if (name.equals(field.getName())) {
				return field;
			}
		}
		return null;
	}

	@Override
	public MessageField getChild(String name) {
		return get(name);
	}

	@Override
	public MessageField get(int index) {
		return index >= 0 && index < m_fields.size() ? m_fields.get(index) : null;
	}

	@Override
	public MessageField remove(int index) {
		return m_fields.remove(index);
	}

	@Override
	public Set<String> getFieldNames() {
		Set<String> names = new LinkedHashSet<String>();
		for (MessageField field : m_fields) {
			names.add(field.getName());
		}
		return names;
	}

	@Override
	public MessageField remove(String name) {
		MessageField field = get(name);
		if (field != null) {
			m_fields.remove(field);
		}
		return field;
	}

	@Override
	public void add(int index, MessageField field) {
		m_fields.add(index, field);
	}

	@Override
	public Iterator<MessageField> iterator() {
		return m_fields.iterator();
	}

	@Override
	public int size() {
		return m_fields.size();
	}

	@Override
	public DefaultMessage clone() {
		DefaultMessage copy = new DefaultMessage();
		for (MessageField field : m_fields) {
			MessageField fieldCopy = new MessageField(field);
			if (field.containsMessage()) {
				fieldCopy.setValue(field.getMessageValue().clone(), field.getType());
			}
			copy.add(fieldCopy);
		}
		return copy;
	}

	@Override
	public String toString() {
		return m_fields.toString();
	}
}

package com.talnoro.a3.a3utils;

import java.util.ArrayList;
import java.util.List;

import com.talnoro.type.Type;

/**
 * Stand-in for the host tool's MessageFieldNode: a node of a message definition as the user edits
 * it, with a name, a type, the schema it was made from, an expression (the text the value is made from, tags included), a value
 * and child nodes.
 */
public class MessageFieldNode {

	private String m_name;
	private Type m_type;
	private Object m_expression;
	private Object m_value;
	private String m_metaType;
	private String m_schemaName;
	private final List<MessageFieldNode> m_children = new ArrayList<MessageFieldNode>();

	public MessageFieldNode(String name, Type type) {
		m_name = name;
		m_type = type;
	}

	public String getName() {
		return m_name;
	}

	public void setName(String name) {
		m_name = name;
	}

	public Type getType() {
		return m_type;
	}

	/** The ID of the schema source the definition was made from, or null. */
	public String getSchemaName() {
		return m_schemaName;
	}

	public void setSchemaName(String schemaName) {
		m_schemaName = schemaName;
	}

	/** The type name of the node in its schema (such as a BPM field type), or null. */
	public String getMetaType() {
		return m_metaType;
	}

	public void setMetaType(String metaType) {
		m_metaType = metaType;
	}

	public Object getExpression() {
		return m_expression;
	}

	public void setExpression(Object expression, Type type) {
		m_expression = expression;
		m_type = type;
	}

	/** The value last set (such as the expression's value when it was made), or null. */
	public Object getValue() {
		return m_value;
	}

	public void setValue(Object value, Type type) {
		m_value = value;
		m_type = type;
	}

	/** A new node with no name, type or expression, not yet added anywhere. */
	public MessageFieldNode createNewNode() {
		return new MessageFieldNode(null, null);
	}

	public void addChild(MessageFieldNode child) {
		m_children.add(child);
	}

	public List<MessageFieldNode> getChildren() {
		return m_children;
	}
}

package com.talnoro.ghTester.runtime.logging;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.talnoro.ghTester.runtime.actions.ActionDefinitionDescriptor;

/**
 * Stand-in for the host tool's log node of an action: a tree of named text nodes with attributes,
 * kept in memory.
 */
public class DefaultLogNode implements LogNode {

	private final ActionDefinitionDescriptor m_descriptor;
	private final String m_name;
	private final String m_text;
	private final Map<String, String> m_attributes = new LinkedHashMap<String, String>();
	private final List<DefaultLogNode> m_children = new ArrayList<DefaultLogNode>();
	private LogNode m_parent;

	/** The log node of the described action, under the parent (null for a top node). */
	public DefaultLogNode(ActionDefinitionDescriptor descriptor, LogNode parent) {
		this(descriptor, parent, null, null);
	}

	private DefaultLogNode(ActionDefinitionDescriptor descriptor, LogNode parent, String name, String text) {
		m_descriptor = descriptor;
		m_parent = parent;
		m_name = name;
		m_text = text;
	}

	/** Adds a child node with a name and text, and answers it. */
	public synchronized DefaultLogNode createNode(String name, String text) {
		DefaultLogNode child = new DefaultLogNode(m_descriptor, this, name, text);
		m_children.add(child);
		return child;
	}

	public synchronized void appendChild(DefaultLogNode child) {
		child.m_parent = this;
		m_children.add(child);
	}

	public synchronized void setAttribute(String name, String value) {
		m_attributes.put(name, value);
	}

	@Override
	public LogNode getParent() {
		return m_parent;
	}
}

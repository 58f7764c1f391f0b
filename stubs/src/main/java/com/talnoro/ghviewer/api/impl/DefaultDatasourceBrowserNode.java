/**
 * Stand-in for the host viewer's browser tree node: title, subsource id, tooltip, children, context
 * conditions ("counter op value") and an error message, all readable by the host.
 */
package com.talnoro.ghviewer.api.impl;

import java.util.ArrayList;
import java.util.List;

import com.talnoro.ghviewer.api.IDatasourceBrowserNode;

public class DefaultDatasourceBrowserNode implements IDatasourceBrowserNode {

	private String m_title;
	private final String m_subsourceId;
	private final String m_tooltip;
	private final List<DefaultDatasourceBrowserNode> m_children = new ArrayList<DefaultDatasourceBrowserNode>();
	private final List<String> m_contexts = new ArrayList<String>();
	private String m_error;

	public DefaultDatasourceBrowserNode(String title, String subsourceId, String tooltip) {
		m_title = title;
		m_subsourceId = subsourceId;
		m_tooltip = tooltip;
	}

	@Override
	public void setTitle(String title) {
		m_title = title;
	}

	@Override
	public IDatasourceBrowserNode addNode(String title, String subsourceId, String tooltip, Object data) {
		DefaultDatasourceBrowserNode child = new DefaultDatasourceBrowserNode(title, subsourceId, tooltip);
		m_children.add(child);
		return child;
	}

	@Override
	public void addContext(String counterId, String operator, String value, boolean include) {
		m_contexts.add(counterId + " " + operator + " " + value);
	}

	@Override
	public void setAsError(String message) {
		m_error = message;
	}

	public String getTitle() {
		return m_title;
	}

	public String getTooltip() {
		return m_tooltip;
	}

	public List<DefaultDatasourceBrowserNode> getChildren() {
		return m_children;
	}

	public List<String> getContexts() {
		return m_contexts;
	}

	public String getError() {
		return m_error;
	}

	/** The child with the title, or null. */
	public DefaultDatasourceBrowserNode getChild(String title) {
		for (DefaultDatasourceBrowserNode child : m_children) {
			if (title.equals(child.m_title)) {
				return child;
			}
		}
		return null;
	}
}

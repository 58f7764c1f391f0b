/**
 * Stand-in for the TIBCO repository API's RepoNode: one node of a repository's tree, with its
 * name (path), its id (unique in its repository, 0 for the root) and its parent. A RepoDirNode is
 * a folder, a RepoObjectNode holds data.
 */
package com.tibco.infra.repository;

import com.tibco.infra.base.GlobalName;

public abstract class RepoNode {
	private final int m_id;
	private final GlobalName m_name;
	private final RepoDirNode m_parent;

	RepoNode(int id, GlobalName name, RepoDirNode parent) {
		m_id = id;
		m_name = name;
		m_parent = parent;
	}

	public GlobalName getName() {
		return m_name;
	}

	public int getId() {
		return m_id;
	}

	/**
	 * The folder holding this node; null for the root and for the nodes directly below it.
	 */
	public RepoNode getParent() {
		return m_parent == null || m_parent.getName().isPathEmpty() ? null : m_parent;
	}

	@Override
	public String toString() {
		return m_name.getPath();
	}
}

/** Stand-in for the TIBCO repository API's RepoDirNode: a folder of a repository, holding folders and object nodes in name order. */
package com.tibco.infra.repository;

import com.tibco.infra.base.GlobalName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RepoDirNode extends RepoNode {
	private final List<RepoNode> m_children = new ArrayList<>();

	RepoDirNode(int id, GlobalName name, RepoDirNode parent) {
		super(id, name, parent);
	}

	void addChild(RepoNode child) {
		m_children.add(child);
	}

	/**
	 * The direct children, folders and objects alike; the flags change nothing in the stand-in.
	 */
	public Iterator<RepoNode> getChildObjects(boolean recursive, boolean withData) {
		return new ArrayList<>(m_children).iterator();
	}
}

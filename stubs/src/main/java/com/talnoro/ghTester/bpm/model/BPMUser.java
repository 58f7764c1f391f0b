package com.talnoro.ghTester.bpm.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host tool's BPM user of a node model: a name and the groups it belongs to.
 */
public class BPMUser {

	private final String m_name;
	private final List<BPMGroup> m_groups = new ArrayList<BPMGroup>();

	BPMUser(String name) {
		m_name = name;
	}

	public String getName() {
		return m_name;
	}

	public void addGroup(BPMGroup group) {
		m_groups.add(group);
	}
}

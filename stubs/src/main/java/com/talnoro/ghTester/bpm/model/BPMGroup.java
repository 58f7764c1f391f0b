package com.talnoro.ghTester.bpm.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host tool's BPM group of a node model: a name and its users.
 */
public class BPMGroup {

	private final String m_name;
	private final List<BPMUser> m_users = new ArrayList<BPMUser>();

	BPMGroup(String name) {
		m_name = name;
	}

	public String getName() {
		return m_name;
	}

	public void addUser(BPMUser user) {
		m_users.add(user);
	}
}

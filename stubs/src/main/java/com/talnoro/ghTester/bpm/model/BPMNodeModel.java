package com.talnoro.ghTester.bpm.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host tool's model of a BPM system that its BPM editors offer: users, groups
 * and procedures.
 */
public class BPMNodeModel {

	private final List<BPMUser> m_users = new ArrayList<BPMUser>();
	private final List<BPMGroup> m_groups = new ArrayList<BPMGroup>();
	private final List<BPMProcedure> m_procedures = new ArrayList<BPMProcedure>();

	BPMNodeModel() {
	}

	public void addUser(BPMUser user) {
		m_users.add(user);
	}

	public void addGroup(BPMGroup group) {
		m_groups.add(group);
	}

	public void addProcedure(BPMProcedure procedure) {
		m_procedures.add(procedure);
	}

	public List<BPMProcedure> getProcedures() {
		return m_procedures;
	}
}

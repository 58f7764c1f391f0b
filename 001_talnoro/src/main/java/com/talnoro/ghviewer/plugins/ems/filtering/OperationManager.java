package com.talnoro.ghviewer.plugins.ems.filtering;

import com.talnoro.ghviewer.plugins.ems.filtering.operations.ContainsOperation;
import com.talnoro.ghviewer.plugins.ems.filtering.operations.EndsWithOperation;
import com.talnoro.ghviewer.plugins.ems.filtering.operations.EqualsOperation;
import com.talnoro.ghviewer.plugins.ems.filtering.operations.StartsWithOperation;
import com.talnoro.ghviewer.plugins.ems.filtering.operations.WildcardOperation;

import java.util.Collection;
import java.util.HashMap;

/**
* This manages the available operations.
*
*/
public class OperationManager {

	/**
	 * Keyed by each operation's getID. getOperation returns null for an ID that is not registered.
	 */
	private HashMap<String, IOperation> m_operations = new HashMap<String, IOperation>();

	private static OperationManager s_operationManager;

	/**
	 * Obtains the default instance of OperationManager (singleton)
	 * @return default instance of OperationManager
	 */
	public static OperationManager getDefaultInstance() {
		// Created on the first call and reused afterwards, so every caller sees the same
		// registered operations.
		if (s_operationManager == null) {
			s_operationManager = new OperationManager();
		}
		return s_operationManager;
	}

	/**
	 * No args constructor
	 */
	private OperationManager() {
		X_registerDefaults();
	}

	/**
	 * Gets the operation IDs
	 * @return a collection of operation IDs
	 */
	public Collection<String> getOperationIDs() {
		// The map's live key set, so it reflects the current registrations rather than a snapshot.
		return m_operations.keySet();
	}

	/**
	 * Gets an IOperation for this ID
	 * @param id is the operation ID
	 * @return the IOperation for the ID
	 */
	public IOperation getOperation(String id) {
		return m_operations.get(id);
	}

	/**
	 * Registers default operations
	 */
	private void X_registerDefaults() {
		EqualsOperation eq = new EqualsOperation();
		StartsWithOperation sw = new StartsWithOperation();
		EndsWithOperation ew = new EndsWithOperation();
		ContainsOperation cn = new ContainsOperation();
		WildcardOperation wc = new WildcardOperation();

		// An operation whose ID repeats an earlier one replaces it. The five built-in operations
		// are registered under their own IDs.
		m_operations.put(eq.getID(), eq);
		m_operations.put(sw.getID(), sw);
		m_operations.put(ew.getID(), ew);
		m_operations.put(cn.getID(), cn);
		m_operations.put(wc.getID(), wc);
	}
}

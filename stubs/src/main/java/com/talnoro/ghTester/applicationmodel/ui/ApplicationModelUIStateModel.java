package com.talnoro.ghTester.applicationmodel.ui;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the host tool's view state of the application model tree: the IDs of the expanded
 * items.
 */
public class ApplicationModelUIStateModel {

	private final Set<String> m_expanded = new LinkedHashSet<String>();

}

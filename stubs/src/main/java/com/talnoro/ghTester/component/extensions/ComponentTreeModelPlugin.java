package com.talnoro.ghTester.component.extensions;

import com.talnoro.ghTester.component.ui.ComponentNodeType;

/**
 * Stand-in for the host tool's extension that shows a resource type in the component tree, as a
 * node of the given kind.
 */
public class ComponentTreeModelPlugin {

	public static final String EXTENSION_POINT_ID = "com.talnoro.ghTester.component.treemodel";

	private final String m_resourceType;
	private final ComponentNodeType m_nodeType;

	public ComponentTreeModelPlugin(String resourceType, ComponentNodeType nodeType) {
		m_resourceType = resourceType;
		m_nodeType = nodeType;
	}

	public String getResourceType() {
		return m_resourceType;
	}

}

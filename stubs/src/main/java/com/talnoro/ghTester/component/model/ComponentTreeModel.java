package com.talnoro.ghTester.component.model;

import java.util.List;

import com.talnoro.ghTester.component.ui.IComponentNode;

/**
 * Stand-in for the host tool's model of the component tree: its nodes.
 */
public interface ComponentTreeModel {

	List<IComponentNode> getNodes();
}

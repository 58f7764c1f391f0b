package com.talnoro.ghTester.component.model.filters;

import java.util.ArrayList;
import java.util.List;

import com.talnoro.ghTester.component.model.ComponentTreeModel;
import com.talnoro.ghTester.component.ui.IComponentNode;

/**
 * Stand-in for the host tool's filtered view of the component tree: the nodes of its model that
 * it accepts.
 */
public abstract class FilterModel {

	private ComponentTreeModel m_model;

	public void setModel(ComponentTreeModel model) {
		m_model = model;
	}

	public ComponentTreeModel getModel() {
		return m_model;
	}

	public abstract boolean accept(IComponentNode node);

	/** The accepted nodes of the model, in its order. */
	public List<IComponentNode> getNodes() {
		List<IComponentNode> nodes = new ArrayList<IComponentNode>();
		if (m_model != null) {
			for (IComponentNode node : m_model.getNodes()) {
				if (accept(node)) {
					nodes.add(node);
				}
			}
		}
		return nodes;
	}
}

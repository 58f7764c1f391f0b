package com.talnoro.ghTester.component.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.talnoro.ghTester.applicationmodel.ui.ApplicationModelUIStateModel;
import com.talnoro.ghTester.component.model.filters.FilterModel;
import com.talnoro.ghTester.project.core.Project;

/**
 * Stand-in for the host tool's dialog that picks an item of the component tree: a list of the
 * nodes the root filter and every other filter accept and whose type is selectable, with OK and
 * Cancel.
 */
@SuppressWarnings("serial")
public class ResourceSelector extends JDialog {

	/** The chosen nodes. */
	public static class Selection {
		private final List<IComponentNode> m_nodes;

		Selection(List<IComponentNode> nodes) {
			m_nodes = nodes;
		}

		/** The first chosen node, or null. */
		public Object getFirstElement() {
			return m_nodes.isEmpty() ? null : m_nodes.get(0);
		}
	}

	/** Builds the dialog. */
	public static class Builder {
		private final Window m_parent;
		private final Project m_project;
		private final FilterModel m_rootFilter;
		private ApplicationModelUIStateModel m_stateModel;
		private List<FilterModel> m_filters = Collections.emptyList();
		private Set<String> m_selectableTypes;
		private String m_reference;
		private String m_selection;

		public Builder(Window parent, Project project, FilterModel rootFilter) {
			m_parent = parent;
			m_project = project;
			m_rootFilter = rootFilter;
		}

		public Builder stateModel(ApplicationModelUIStateModel stateModel) {
			m_stateModel = stateModel;
			return this;
		}

		public Builder filters(List<FilterModel> filters) {
			m_filters = filters;
			return this;
		}

		public Builder selectableTypes(Set<String> types) {
			m_selectableTypes = types;
			return this;
		}

		/** The ID of the item that will refer to the choice. */
		public Builder reference(String id) {
			m_reference = id;
			return this;
		}

		/** The ID of the node chosen at the start. */
		public Builder selection(String id) {
			m_selection = id;
			return this;
		}

		public ResourceSelector build() {
			return new ResourceSelector(this);
		}
	}

	private final JList<IComponentNode> m_list = new JList<IComponentNode>();
	private boolean m_cancelled = true;

	private ResourceSelector(Builder builder) {
		super(builder.m_parent, ModalityType.APPLICATION_MODAL);
		List<IComponentNode> nodes = new ArrayList<IComponentNode>();
		for (IComponentNode node : builder.m_rootFilter.getNodes()) {
			boolean accepted = builder.m_selectableTypes == null || builder.m_selectableTypes.contains(node.getType());
			for (FilterModel filter : builder.m_filters) {
				accepted &= filter.accept(node);
			}
			if (accepted && !node.getID().equals(builder.m_reference)) {
				nodes.add(node);
			}
		}
		m_list.setListData(nodes.toArray(new IComponentNode[nodes.size()]));
		for (int i = 0; i < nodes.size(); i++) {
			if (nodes.get(i).getID().equals(builder.m_selection)) {
				m_list.setSelectedIndex(i);
			}
		}
		JButton ok = new JButton("OK");
		ok.addActionListener(e -> {
			m_cancelled = false;
			dispose();
		});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> dispose());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		getContentPane().add(new JScrollPane(m_list), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
	}

	public boolean wasCancelled() {
		return m_cancelled;
	}

	public Selection getSelection() {
		return new Selection(m_list.getSelectedValuesList());
	}
}

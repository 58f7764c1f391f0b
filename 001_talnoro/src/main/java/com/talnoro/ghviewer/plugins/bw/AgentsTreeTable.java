/*
 * Shows discovered Hawk agents and their micro agents as a tree table, with a fixed-width second
 * column that holds a three-state check box. Rows come from an AgentsTreeTableModel, which is
 * always read back through the tree's model, and the table's own filter value chooses which
 * children the expand, collapse and check-box code walk. The Delete key and a popup menu on the
 * first column both run DeleteAction, which hands the chosen nodes to the model's
 * removeAgentDetail; the model removes them and fires the removal events. The two renderers
 * shorten BusinessWorks engine names and show the last discovery time as a tooltip.
 */
package com.talnoro.ghviewer.plugins.bw;

import com.talnoro.ghviewer.DateFormatFactory;
import com.talnoro.ghviewer.plugins.hawk.console.HawkAgentEnumerator;
import com.talnoro.ghviewer.plugins.hawk.detail.HawkDetailAgent;
import com.talnoro.ghviewer.plugins.hawk.detail.HawkDetailBasic;
import com.talnoro.ghviewer.plugins.hawk.detail.HawkDetailMicroAgent;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.utils.genericGUI.GeneralGUIUtils;
import com.talnoro.utils.genericGUI.KeyUtils;
import com.talnoro.utils.genericGUI.PopupAdapter;
import com.talnoro.utils.genericGUI.jtreetable.JTreeTable;
import com.talnoro.utils.genericGUI.jtreetable.TreeTableModelAdapter;
import com.talnoro.utils.genericGUI.table.JTableUtils;
import com.talnoro.utils.genericGUI.threestatebutton.ThreeStateButton;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

public class AgentsTreeTable extends JTreeTable {

	private class DeleteAction extends AbstractAction {
		public DeleteAction() {
			super(GHMessages.AgentsTreeTable_delete);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			int[] rows = AgentsTreeTable.this.getSelectedRows();
			
			// With no rows selected, the model is not called.
			if (rows.length == 0) {
				return;
			}
			
			List<HawkDetailBasic> deleteNodes = new ArrayList<>();
			List<TreePath> selectedPaths = new ArrayList<>();
			
			for (int row : rows) {
				TreePath path = AgentsTreeTable.this.getTree().getPathForRow(row);
				selectedPaths.add(path);
			}
			
			// A path is dropped when another selected path is its ancestor, because
			// treepath2.isDescendant(treepath) tests whether treepath lies below treepath2;
			// selecting agent A together with its micro agent m passes only A, and removing A
			// takes m with it.
			for (TreePath treepath : selectedPaths) {
				boolean merge = false;
				for (TreePath treepath2 : selectedPaths) {
					if (treepath.equals(treepath2)) {
						continue;
					}
					if (treepath2.isDescendant(treepath)) {
						merge = true;
						break;
					}
				}
				
				if (!merge) {
					deleteNodes.add((HawkDetailBasic)treepath.getLastPathComponent());
				}
			}
			
			// The model removes the nodes and fires the events; this action does not touch the
			// tree directly.
			X_getAgentModel().removeAgentDetail(deleteNodes);
		}
	}

	// Verification state mask of freshly discovered details
	private static final int FRESH_FILTER = 98597;

	private static final DateFormat DISCOVERY_FORMAT = DateFormatFactory.getFormatter("HH:mm:ss dd-MMM-yyyy"); //$NON-NLS-1$

	private final HawkAgentEnumerator m_agentEnumerator;
	/**
	 * Child lookups in expandAll and in the check-box renderer use this filter; in the shown code
	 * only the constructor sets it.
	 */
	private int m_filter = 0;
	private final DeleteAction m_deleteAction = new DeleteAction();

	public AgentsTreeTable(AgentsTreeTableModel model, int filter, HawkAgentEnumerator agentEnumerator) {
		super(model);

		m_filter = filter;
		m_agentEnumerator = agentEnumerator;

		// Column 1 gets its header's preferred width plus 20, but never less than 75; a 40-pixel
		// header gives 60, which is raised to 75.
		int width = JTableUtils.getPreferredHeaderWidth(this, 1) + 20;
		width = Math.max(width, 75);
		getColumnModel().getColumn(1).setPreferredWidth(width);
		getColumnModel().getColumn(1).setMaxWidth(width);
		getColumnModel().getColumn(1).setMinWidth(width);
		getColumnModel().getColumn(1).setResizable(false);

		// Column 1's Boolean class, taken from the model, routes those cells to this three-state
		// renderer.
		setDefaultRenderer(Boolean.class, new TriStateCheckBoxRenderer());

		// Hiding the root makes the agents appear as top-level rows.
		getTree().setRootVisible(false);
		getTree().setCellRenderer(new AgentsTreeCellRenderer());

		// This is turned off after the columns are set up, so a later setModel keeps these columns
		// and their widths instead of rebuilding them from the model.
		setAutoCreateColumnsFromModel(false);
		
		X_setActionsAndListeners();
	}

	@Override
	public void editingStopped(ChangeEvent e) {
		super.editingStopped(e);
	};

	public void expandAll(boolean expand) {
		// The walk starts at the selected node, or at the root when nothing is selected, and the
		// same path is selected again afterwards so the selection survives the expand or collapse.
		TreePath path = getTree().getSelectionPath();
		if (path == null) {
			path = new TreePath(X_getAgentModel().getRoot());
		}

		expandAll(path, expand);

		getTree().setSelectionPath(path);
	}

	public void expandAll(TreePath parent, boolean expand) {
		// Traverse children
		HawkDetailBasic node = (HawkDetailBasic) parent.getLastPathComponent();
		// A negative child count skips the loop; with zero children only this node is expanded or
		// collapsed.
		int count = node.getNumOfChildren(m_filter);
		if (count >= 0) {
			for (int i = 0; i < count; i++) {
				// Children are fetched with the same filter as the count, so every index stays in
				// range.
				HawkDetailBasic child = (HawkDetailBasic) node.get(i, m_filter);
				// We don't need to expand the micro agents...
				if ((child instanceof HawkDetailMicroAgent) == false) {
					TreePath path = parent.pathByAddingChild(child);
					expandAll(path, expand);
				}
			}
		}

		// Expansion or collapse must be done bottom-up
		if (expand) {
			getTree().expandPath(parent);
		} else {
			// JTree expands the ancestors of any path it changes, so children are collapsed before
			// their parent to leave the whole subtree closed.
			getTree().collapsePath(parent);
		}
	}

	public void setAgentsModel(AgentsTreeTableModel model) {
		// The tree gets the new model first, because the new adapter below reads its rows through
		// this tree.
		getTree().setModel(model);

		// The old adapter is disposed before it is replaced; when there is no model yet, this step
		// is skipped.
		TreeTableModelAdapter tma = (TreeTableModelAdapter)getModel();
		if (tma != null) {
			tma.dispose();
		}
		
		setModel(new TreeTableModelAdapter(model, getTree()));

		// Unlike the constructor, this sets the width to exactly 75 instead of deriving it from
		// the header.
		getColumnModel().getColumn(1).setPreferredWidth(75);
		getColumnModel().getColumn(1).setMaxWidth(75);
		getColumnModel().getColumn(1).setMinWidth(75);
		getColumnModel().getColumn(1).setResizable(false);
	}

	/**
	 * One component draws every check-box cell, so each call sets the state and both colours
	 * afresh.
	 */
	private class TriStateCheckBoxRenderer extends ThreeStateButton implements TableCellRenderer {
		public TriStateCheckBoxRenderer() {
			super();

			setOpaque(true);
		}

		/**
		 * Hook for the unselected background colour, which subclasses can override.
		 */
		protected Color getTableBackground(JTable table) {
			return table.getBackground();
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			// State 1 comes only from the agent branch; other rows map the model's Boolean
			// directly, with true giving 0 and false giving 2.
			int state = 0;

			// Get the current details
			Object nodeDetails = table.getValueAt(row, 0);
			// Agent rows ignore the cell value and summarise their micro agents instead.
			if (nodeDetails instanceof HawkDetailAgent) {
				HawkDetailAgent agent = (HawkDetailAgent) nodeDetails;

				// totalChildren counts children under m_filter, and the loop walks the same
				// children. State 0 is reached only when the two counts match. None matching
				// gives 2, and some matching gives 1.
				int totalChildren = agent.getNumOfChildren(m_filter);
				int totalSelected = 0;

				for (int i = 0; i < totalChildren; i++) {
					// Each filtered child is cast to a micro agent, so an agent's filtered
					// children must all be micro agents.
					HawkDetailMicroAgent child = (HawkDetailMicroAgent) agent.get(i, m_filter);
					if (child.doesFilterApply(FRESH_FILTER)) {
						totalSelected++;
					}
				}

				// The zero test comes first, so an agent with no children under the filter shows
				// state 2 even though both counts are 0.
				if (totalSelected == 0) {
					state = 2;
				} else if (totalSelected == totalChildren) {
					state = 0;
				} else {
					state = 1;
				}

			} else {
				// pass-through
				if (((Boolean) value).booleanValue()) {
					state = 0;
				} else {
					state = 2;
				}
			}

			setState(state);

			// The anchor cell and a focused cell, such as the last cell clicked, get selection
			// colours even when they are not selected.
			if (isSelected
					|| (table.getSelectionModel().getAnchorSelectionIndex() == row && table.getColumnModel()
							.getSelectionModel().getAnchorSelectionIndex() == column) || hasFocus) {
				setForeground(table.getSelectionForeground());
				setBackground(table.getSelectionBackground());
			} else {
				setForeground(table.getForeground());
				setBackground(getTableBackground(table));
			}

			return this;
		}
	}

	/**
	 * Replaces the text, tooltip and icon for agents and micro agents; any other node keeps what
	 * the default renderer set.
	 */
	private class AgentsTreeCellRenderer extends DefaultTreeCellRenderer {
		public AgentsTreeCellRenderer() {
			super();
		}

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
				boolean leaf, int row, boolean hasFocus) {
			// The parent call sets the selection colours and a default text first, and the
			// branches below then override the text, tooltip and icon.
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

			if (value instanceof HawkDetailAgent) {
				HawkDetailAgent agent = (HawkDetailAgent) value;

				setText(agent.getName());

				long dTime = agent.getDiscoveryTime();
				// A discovery time of 0 means none was recorded, so the tooltip is cleared rather
				// than left over from the last row this shared renderer drew.
				if (dTime != 0) {
					setToolTipText(GHMessages.AgentsTreeTable_lastDisTime1 + DISCOVERY_FORMAT.format(new Date(dTime)));
				} else {
					setToolTipText(null);
				}
				setIcon(GeneralGUIUtils.getIcon("com/talnoro/ghviewer/client/images/agent.png")); //$NON-NLS-1$
			} else if (value instanceof HawkDetailMicroAgent) {
				HawkDetailMicroAgent mAgent = (HawkDetailMicroAgent) value;
				String nName = mAgent.getName();

				// Get the microAgent name from the path...

				String domain = m_agentEnumerator.getDomain();
				// Without a domain, the search is for the bare engine prefix, and the start offset
				// below adds no extra character.
				if (domain == null) {
					domain = "";
				}

				// Look for the strings
				int findex = nName.indexOf("COM.TIBCO.ADAPTER.bwengine." + domain); //$NON-NLS-1$			
				if (findex != -1) {
					int findex2 = nName.indexOf(".Process Archive"); //$NON-NLS-1$

					// With no ".Process Archive" suffix, the text runs to the end of the name;
					// "COM.TIBCO.ADAPTER.bwengine.x" with no domain shows "x".
					if (findex2 == -1) {
						findex2 = nName.length();
					}

					// The 27 is the length of "COM.TIBCO.ADAPTER.bwengine.", and when a domain is
					// set the +1 skips the character after it. For example,
					// "COM.TIBCO.ADAPTER.bwengine.dom.proc.Process Archive" with domain "dom"
					// shows "proc".
					setText(nName.substring(findex + 27 + domain.length() + (domain.isEmpty() ? 0 : 1), findex2));
				} else {
					// Names without the engine prefix are shown in full.
					setText(nName);
				}

				long dTime = mAgent.getDiscoveryTime();
				if (dTime != 0) {
					setToolTipText(GHMessages.AgentsTreeTable_lastDisTime2 + DISCOVERY_FORMAT.format(new Date(dTime)));
				} else {
					setToolTipText(null);
				}
				setIcon(GeneralGUIUtils.getIcon("com/talnoro/ghviewer/client/images/microAgent.gif")); //$NON-NLS-1$
			}

			return this;
		}
	}

	private AgentsTreeTableModel X_getAgentModel() {
		// setAgentsModel can replace the tree's model, so the model is looked up on each call
		// instead of being kept in a field.
		return (AgentsTreeTableModel) getTree().getModel();
	}
	
	private void X_openMenu(int x, int y) {
		
		// A new menu is built for each popup, and every menu shares the single DeleteAction.
		JPopupMenu menu = new JPopupMenu();
		menu.add(m_deleteAction);
		menu.show(this, x, y);
	}
	
	private void X_setActionsAndListeners() {
		
		// The Delete key reaches this action through the key "Delete".
		getActionMap().put("Delete", m_deleteAction); //$NON-NLS-1$
		
		// getInputMap() is the map used while the component has focus, so the Delete key works
		// only while the table is focused.
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "Delete"); //$NON-NLS-1$
		
		addMouseListener(new PopupAdapter(){
			@Override
			protected void popupPressed(MouseEvent e) {
				// A right-click on a row other than the first selected row moves the selection to
				// that row, unless the platform's control modifier is held, in which case the
				// selection stays as it was.
				int row = rowAtPoint(e.getPoint());
				int index = getSelectedRow();
				if (row != -1 && index != row) {
					// Control selection
					if ((e.getModifiersEx() & KeyUtils.getPortableControlDownMask()) != KeyUtils.getPortableControlDownMask()) {
						setRowSelectionInterval(row, row);
					}
				}
				
				// The menu opens only over the tree column and a real row; a click on the
				// check-box column may still change the selection but shows no menu.
				if (columnAtPoint(e.getPoint()) == 0 && row != -1) {
					X_openMenu(e.getX(), e.getY());
				}
			}
		});
		
	};


}

/*
 * Backs the agents tree table with a Hawk detail tree whose root holds agents and whose agents
 * hold micro agents, always read with a filter of 0. Column 0 returns the node itself and column 1
 * a Boolean from the fresh-discovery mask. As a HawkDetailListener, the model merges reported
 * agents into the tree on the Swing event thread, matching agents and micro agents by name and
 * stamping discovery times. removeAgentDetail and setValueAt apply the table's deletions and
 * check-box edits. Insertions, removals and check-box edits on nodes found by name fire tree
 * events, while refreshing an existing node's discovery time fires none.
 */
package com.talnoro.ghviewer.plugins.bw;

import com.talnoro.ghviewer.plugins.hawk.console.HawkDetailListener;
import com.talnoro.ghviewer.plugins.hawk.detail.HawkDetailAgent;
import com.talnoro.ghviewer.plugins.hawk.detail.HawkDetailBasic;
import com.talnoro.ghviewer.plugins.hawk.detail.HawkDetailGrouping;
import com.talnoro.ghviewer.plugins.hawk.detail.HawkDetailMicroAgent;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.utils.genericGUI.jtreetable.AbstractTreeTableModel;
import com.talnoro.utils.genericGUI.jtreetable.TreeTableModel;

import java.util.List;

import javax.swing.SwingUtilities;

public class AgentsTreeTableModel extends AbstractTreeTableModel implements HawkDetailListener { 
	
	private static String[] cNames      = 
		{ 
			GHMessages.AgentsTreeTableModel_0, 
			GHMessages.AgentsTreeTableModel_1 
		};
	/**
	 * Column 1 is Boolean, so the table's three-state renderer draws it.
	 */
	private static Class<?>[] cTypes = { TreeTableModel.class, Boolean.class };

	// Verification state mask of freshly discovered details
	private static final int FRESH_FILTER = 98597;
	
	/**
	 * This value is fixed at 0 and used for every child lookup here; the table keeps its own
	 * filter value.
	 */
	private final int m_filter = 0;
	
	public AgentsTreeTableModel(HawkDetailBasic root) { 
		super(root); 
	}

	@Override
    public Object getChild(Object node, int i) { 
		HawkDetailBasic base = (HawkDetailBasic)node;
		return base.get(i, m_filter);
	}

	@Override
    public int getChildCount(Object node) { 
		HawkDetailBasic base = (HawkDetailBasic)node;
		return base.getNumOfChildren(m_filter);
	}

	@Override
    public Class<?> getColumnClass(int column) { 
		// There is no bounds check, so the column must be 0 or 1.
		return cTypes[column]; 
	}

	@Override
    public int getColumnCount() { 
		return cNames.length; 
	}

	@Override
    public String getColumnName(int column) { 
		return cNames[column]; 
	}

	@Override
    public Object getValueAt(Object node, int column) { 
		switch(column) {
		case 0:
			// The node itself is returned so that the tree column can render it.
			return node;
		case 1:
			HawkDetailBasic hawkNode = (HawkDetailBasic)node;
			// For agent rows, the table's renderer ignores this value and counts the micro agents
			// itself.
			return hawkNode.doesFilterApply(FRESH_FILTER);
		}
		
	    // Any other column gives null.
	    return null; 
	}

	@Override
    public boolean isCellEditable(Object node, int column) { 
		return true;
	}

	@Override
    public boolean isLeaf(Object node) {
		boolean bLeaf = false;
		// Only micro agents are leaves, so an agent with no micro agents is still not a leaf.
		if (node instanceof HawkDetailMicroAgent) {
			bLeaf = true;
		}
		return bLeaf;
	}

	@Override
	public void onDetailChange(HawkDetailBasic detail) {
		// The model is only changed on the Swing event thread
		if (!SwingUtilities.isEventDispatchThread()) {
			// A call from any other thread is reposted once to the event thread with the same
			// detail and returns at once, so the merge below runs only on the event thread.
			final HawkDetailBasic pending = detail;
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					onDetailChange(pending);
				}
			});
			return;
		}
		// Try and see if I can find the node within the model already
		long discoveryTime = System.currentTimeMillis();
		// Details other than agents are ignored.
		if (detail instanceof HawkDetailAgent) {
			HawkDetailAgent agent = (HawkDetailAgent)detail;
			HawkDetailGrouping<HawkDetailAgent> root = 
				(HawkDetailGrouping<HawkDetailAgent>)getRoot();
			
			// Get the index of the agent name passed in...
			int idx = X_getChildIndexViaName(root, agent.getName());
			
			// If not found if must be new...
			if (idx == -1) {
				// Agents are matched by name, not identity, so a reported agent whose name is not
				// yet under the root counts as new.
				agent.setDiscoveryTime(discoveryTime);
				
				for (HawkDetailMicroAgent child : agent.getChildren()) {
					child.setDiscoveryTime(discoveryTime);
				}
				
				// The new agent and all its micro agents share one discovery time. The index is
				// taken now, and the insert event is sent at once on the Swing event thread.
				root.add(agent);

				// Now fire the event...
				final Object path[] = { root };
				// The index is read after the add, so the event carries the agent's real position
				// under filter 0.
				final int index[] = { root.indexOf(agent, m_filter) };
				final Object children[] = { agent };
				
				fireTreeNodesInserted(this, path, index, children);
				
				return;
			} else {
				// Cool we found it...
				HawkDetailAgent existingAgent = (HawkDetailAgent)root.get(idx, m_filter);
				
				// Set the time to now...
				existingAgent.setDiscoveryTime(discoveryTime);
				
				// Now we need to check if there are any new children within the agent...
				for (HawkDetailMicroAgent child : agent.getChildren()) {
					// The reported agent object itself is dropped and only its micro agents are
					// merged; for example, an existing A{m1,m2} reported as A{m2,m3} refreshes A
					// and m2, inserts m3 under A, and leaves m1 with its older time.
					X_lookForNewMicroAgent(discoveryTime, root, existingAgent, child);
				}
				
				return;
			}
			
		}
	}
	
	/**
	 * When no child of the agent has the reported name, the reported micro agent object itself is
	 * added and one insert is fired with the path root, agent; a name match only refreshes that
	 * child's time.
	 */
	private void X_lookForNewMicroAgent(long discoveryTime, HawkDetailGrouping<HawkDetailAgent> root, HawkDetailAgent currentAgent, HawkDetailMicroAgent child) {
		boolean found = false;
		for (HawkDetailMicroAgent currentChild : currentAgent.getChildren()) {
			if (currentChild.getName().equals(child.getName())) {
				found = true;
				currentChild.setDiscoveryTime(discoveryTime);
				break;
			}
		}
		
		if (found == false) {
			// Hey we have a new child...
			child.setDiscoveryTime(discoveryTime);
			currentAgent.add(child);

			// Now fire the event...
			final Object path[] = { root, currentAgent };
			// The index is read after the add because the event needs the child's new position.
			final int index[] = { currentAgent.indexOf(child, m_filter) };
			final Object children[] = { child };
			
			fireTreeNodesInserted(this, path, index, children);
		}
	}
	
	/**
	 * Each agent or micro agent is removed from its parent and reported with the index it had just
	 * before removal, and details of other kinds are skipped. DeleteAction leaves out micro agents
	 * whose agent is also selected, so no child is removed after its parent is gone.
	 */
	public void removeAgentDetail(List<HawkDetailBasic> details) {
		HawkDetailGrouping<HawkDetailAgent> root = (HawkDetailGrouping<HawkDetailAgent>)getRoot();
		
		for (HawkDetailBasic detail : details) {
			if (detail instanceof HawkDetailAgent) {
				HawkDetailAgent agent = (HawkDetailAgent)detail;
			
				Object path[] = { root };
				// The index is taken before removal, because the removal event needs the child's
				// old position. This event is sent at once.
				int index[] = { root.indexOf(agent, m_filter) };
				Object children[] = { agent };
				
				root.removeChild(agent);
		
				fireTreeNodesRemoved(this, path, index, children);
			} else if(detail instanceof HawkDetailMicroAgent) {
				HawkDetailMicroAgent microAgent = (HawkDetailMicroAgent)detail;
				// The parent is cast to an agent, so a micro agent must sit directly under an
				// agent that sits under the root, matching the event path.
				HawkDetailAgent parent = (HawkDetailAgent)microAgent.getParent();
				
				Object path[] = { root, parent };
				int index[] = { parent.indexOf(microAgent, m_filter) };
				Object children[] = { microAgent };
				
				parent.removeChild(microAgent);
		
				fireTreeNodesRemoved(this, path, index, children);
			}
		}
	}
	
	@Override
    public void setValueAt(Object value, Object node, int column) {
		// Only column 1 changes anything; a value set on column 0 is ignored.
		if (column == 1) {
			boolean bValue = ((Boolean)value).booleanValue();
			HawkDetailBasic detail = (HawkDetailBasic)node;
			// The new value goes to every child under the filter before any event is fired.
			detail.applySelectionToAllChildren(bValue, m_filter);
			
			if(detail instanceof HawkDetailAgent) {
				HawkDetailGrouping<HawkDetailAgent> root = (HawkDetailGrouping<HawkDetailAgent>)getRoot();
				// The event fires only when the root has a child with this name, so an unmatched
				// agent changes without an event.
				int idx = X_getChildIndexViaName(root, detail.getName());
				if (idx != -1) {
					final Object path[] = { root };
					final int index[] = { root.indexOf(detail, m_filter) };
					final Object children[] = { detail };
	
					fireTreeNodesChanged(this, path, index, children);
				}	
			} else if (detail instanceof HawkDetailMicroAgent) {
				HawkDetailGrouping<HawkDetailAgent> root = (HawkDetailGrouping<HawkDetailAgent>)getRoot();
				// A micro agent is looked up by name within its own parent.
				int idx = X_getChildIndexViaName(detail.getParent(), detail.getName());
				if (idx != -1) {
					final Object path[] = { root, detail.getParent() };
					final int index[] = { detail.getParent().indexOf(detail, m_filter) };
					final Object children[] = { detail };
	
					fireTreeNodesChanged(this, path, index, children);
				}					
			}
		}
	}
	
	/**
	 * Linear search under the filter that returns the first child with this name, or -1, so a
	 * duplicate name resolves to the first match.
	 */
	private int X_getChildIndexViaName(HawkDetailBasic root, String name) {
		int idx = -1;
		
		int nAgs = root.getNumOfChildren(m_filter);
		for(int a=0; a < nAgs; a++) {
			HawkDetailBasic nd = (HawkDetailBasic)root.get(a, m_filter);
			if (nd.getName().equals(name)) {
				idx = a;
				break;
			}
		}
		
		return idx;
	}
}

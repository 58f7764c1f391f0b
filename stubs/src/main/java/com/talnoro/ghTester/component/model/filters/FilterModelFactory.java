package com.talnoro.ghTester.component.model.filters;

import java.util.List;
import java.util.Set;

import com.talnoro.ghTester.component.ui.IComponentNode;

/**
 * Stand-in for the host tool's component tree filters: the nodes below a root, the nodes with (or
 * without) given IDs, and the nodes of given types.
 */
public final class FilterModelFactory {

	private FilterModelFactory() {
	}

	/** Accepts the nodes whose chain of parents reaches the root item (or that are at the top). */
	public static FilterModel createRootFilter(final String rootID) {
		return new FilterModel() {
			@Override
			public boolean accept(IComponentNode node) {
				return node.getParentID() == null || rootID.equals(node.getParentID()) || X_isBelow(node.getParentID());
			}

			private boolean X_isBelow(String id) {
				for (IComponentNode other : getModel().getNodes()) {
					if (other.getID().equals(id)) {
						return accept(other);
					}
				}
				return false;
			}
		};
	}

	/** Accepts the nodes whose ID is in the list (include) or is not (exclude). */
	public static FilterModel createIDFilter(final boolean include, final List<String> ids) {
		return new FilterModel() {
			@Override
			public boolean accept(IComponentNode node) {
				return ids.contains(node.getID()) == include;
			}
		};
	}

	/** Accepts only nodes of the types. */
	public static FilterModel createBranchRemovingFilter(final Set<String> types) {
		return new FilterModel() {
			@Override
			public boolean accept(IComponentNode node) {
				return types.contains(node.getType());
			}
		};
	}
}

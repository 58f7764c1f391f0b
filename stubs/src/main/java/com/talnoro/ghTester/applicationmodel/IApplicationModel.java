package com.talnoro.ghTester.applicationmodel;

import com.talnoro.ghTester.gui.EditableResource;

/**
 * Stand-in for the host tool's application model of a project: its resources as items, and the
 * bindings of logical items (such as a logical transport) to the physical items that stand for
 * them.
 */
public interface IApplicationModel {

	/** The item with the ID, or null. */
	IApplicationItem getItem(String id);

	/**
	 * Adds the resource as an item under the parent item (null or a root's ID for the top) and
	 * returns the item; ApplicationModelException when the parent is not in the model.
	 */
	IApplicationItem addItem(String parentID, String name, EditableResource resource) throws ApplicationModelException;

	/** The resource of the item with the ID, or null. */
	EditableResource getEditableResource(String id);

	void setBinding(String logicalID, String physicalID);

	/** The ID of the physical item bound to the logical item, or null. */
	String getBinding(String logicalID);
}

package com.talnoro.ghTester.applicationmodel;

import java.util.Map;

import com.talnoro.ghTester.gui.EditableResource;
import com.talnoro.ghTester.synchronisation.model.SyncSerialisedDetails;

/**
 * Stand-in for the host tool's application model of a project: its resources as items, and the
 * bindings of logical items (such as a logical transport) to the physical items that stand for
 * them, and the sync details of the items a synchronisation made.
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

	/** Records that a synchronisation made the item with the ID. */
	void setSyncDetails(String itemID, SyncSerialisedDetails details);

	/** The sync details of the items a synchronisation made, by item ID. */
	Map<String, SyncSerialisedDetails> getSyncDetails();
}

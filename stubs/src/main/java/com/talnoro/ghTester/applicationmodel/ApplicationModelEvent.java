package com.talnoro.ghTester.applicationmodel;

import com.talnoro.ghTester.gui.EditableResource;
import com.talnoro.ghTester.gui.ResourceDeserialisationContext;

/**
 * Stand-in for the host tool's event of an application model: what happened to which item.
 */
public class ApplicationModelEvent {

	/** What happened to the item. */
	public enum ApplicationModelEventType {
		ITEM_ADDED, ITEM_REMOVED, ITEM_CHANGED, ITEM_MOVED, ITEM_RENAMED
	}

	private final IApplicationModel m_source;
	private final ApplicationModelEventType m_type;
	private final IApplicationItem m_item;

	public ApplicationModelEvent(IApplicationModel source, ApplicationModelEventType type, IApplicationItem item) {
		m_source = source;
		m_type = type;
		m_item = item;
	}

	public IApplicationModel getSource() {
		return m_source;
	}

	public ApplicationModelEventType getType() {
		return m_type;
	}

	public IApplicationItem getItem() {
		return m_item;
	}

	/** The item's resource, as the class; null when the model has none of that class. */
	public <T extends EditableResource> T getEditableResource(Class<T> resourceClass, ResourceDeserialisationContext context) {
		EditableResource resource = m_source.getEditableResource(m_item.getID());
		return resourceClass.isInstance(resource) ? resourceClass.cast(resource) : null;
	}
}

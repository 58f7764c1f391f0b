/*
 * Keeps the project's schema provider in step with the server definitions stored in the
 * application model, for items of type "amx_bpm_server_resource". newInstance returns a listener
 * that captures the project and sends each event to one of three handlers. When an item is added,
 * a new AMXBPMSchemaSource is wrapped in a CachingSchemaSource and registered under the resource
 * ID. When an item is changed, moved or renamed, the existing underlying source is reconfigured
 * and its cached schema is dropped. When an item is removed, its source is deregistered by item
 * ID.
 */
package com.talnoro.tibco.amx.schema;

import com.talnoro.ghTester.applicationmodel.ApplicationModelEvent;
import com.talnoro.ghTester.applicationmodel.ApplicationModelEvent.ApplicationModelEventType;
import com.talnoro.ghTester.applicationmodel.IApplicationModel;
import com.talnoro.ghTester.applicationmodel.IApplicationModelListener;
import com.talnoro.ghTester.applicationmodel.extensions.IApplicationModelListenerFactory;
import com.talnoro.ghTester.gui.ResourceDeserialisationContext;
import com.talnoro.ghTester.project.core.Project;
import com.talnoro.schema.CachingSchemaSource;
import com.talnoro.schema.SchemaSource;
import com.talnoro.tibco.amx.AMXBPMServerDefinition;
import com.talnoro.tibco.amx.nls.GHMessages;
import com.talnoro.tibco.amx.services.AMXAPIServices;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;

/**
 * For keeping schema processor objects up in sync with configuration in an application model.
 */
public class AMXBPMSchemaManager implements IApplicationModelListenerFactory {

	@Override
	public IApplicationModelListener newInstance(IApplicationModel model, final Project project) {
		return new IApplicationModelListener() {
			@Override
			public void applicationItemEvent(ApplicationModelEvent event) { 
				switch(event.getType()) {
				case ITEM_ADDED:
					storeItemInserted(event); 
					break;
				case ITEM_REMOVED:
					storeItemRemoved(event); 
					break;
				case ITEM_CHANGED:
				case ITEM_MOVED:
				case ITEM_RENAMED:
					storeItemChanged(event); 
					break;
				// Other event types are ignored; supportedEvents lists only the five that are
				// handled above.
				default:
				}
			}

			private void storeItemChanged(ApplicationModelEvent event) {
				AMXBPMServerDefinition resource = (AMXBPMServerDefinition) event.getEditableResource(AMXBPMServerDefinition.class, ResourceDeserialisationContext.createDefaultContext());
				SchemaSource schemaSource = project.getSchemaProvider().getSource(resource.getID());
				// If no source is registered under this ID, the change is ignored, so an item that
				// was never added stays unregistered.
				if (schemaSource != null) {
					// Unwraps the caching wrapper to reach the underlying source. The cast relies
					// on the source having been registered by storeItemInserted.
					AMXBPMSchemaSource unwrapped = (AMXBPMSchemaSource)CachingSchemaSource.getSchemaSource(schemaSource);
					initialiseSchemaSource(unwrapped, resource);
					// Marks the wrapper stale and then drops the stored schema, so the next
					// request rebuilds the schema with the new connection settings.
					schemaSource.setStale();
					project.getSchemaProvider().removeSchema(resource.getID());
				}
			}

			private void storeItemRemoved(ApplicationModelEvent event) {
				// Needs only the item ID, so the removed resource is not deserialised.
				project.getSchemaProvider().removeSource(event.getItem().getID());
			}

			private void storeItemInserted(ApplicationModelEvent event) {
				AMXBPMServerDefinition resource = (AMXBPMServerDefinition)
						event.getEditableResource(AMXBPMServerDefinition.class, ResourceDeserialisationContext.createDefaultContext());
				
				AMXBPMSchemaSource schemaSource = new AMXBPMSchemaSource(resource.getID());
				initialiseSchemaSource(schemaSource, resource);
				
				// Registered wrapped in a cache, keyed by the same ID that storeItemChanged and
				// storeItemRemoved later look up.
				project.getSchemaProvider().addSource(new CachingSchemaSource(schemaSource));
			}

			private void initialiseSchemaSource(AMXBPMSchemaSource schemaSource, AMXBPMServerDefinition serverDefinition) {
				// Builds a new AMXAPIServices from the current properties each time, so changed
				// connection settings replace the old connection.
				schemaSource.setAMXServices(new AMXAPIServices(serverDefinition.getProperties()));
				// The workspace root is the single argument formatted into the localized pattern.
				schemaSource.setDisplayName(MessageFormat.format(GHMessages.AMXBPMSchemaManager_taskSchemasFrom, serverDefinition.getProperties().getWorkspaceRoot()));
			}
		};
	}

	@Override
	public EnumSet<ApplicationModelEventType> supportedEvents() {
		// Must stay in line with the cases in the listener's switch; a type added here but not
		// there would be ignored silently.
		return EnumSet.of(ApplicationModelEventType.ITEM_ADDED, ApplicationModelEventType.ITEM_REMOVED, 
				ApplicationModelEventType.ITEM_RENAMED, ApplicationModelEventType.ITEM_CHANGED, ApplicationModelEventType.ITEM_MOVED);
	}

	@Override
	public Collection<String> supportedItems() {
		// Limits this factory to application-model items of this one type.
		return Collections.singleton("amx_bpm_server_resource");
	}

}

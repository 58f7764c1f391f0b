/*
 * Reacts to project model events by keeping schema sources and generic applications in step with
 * BW project container items, and hands TRA file items to a per-project transport mediator. For a
 * container item, applicationItemEvent first adds, refreshes or drops one schema source per
 * registered BW schema type in the project's schema provider. It then registers, replaces or
 * removes a generic application factory keyed by the AE schema source ID. That order matters
 * because the generic application step only proceeds when an AE schema source for the item is
 * already in the provider. Source IDs are derived from the item ID through the ID mapper
 * registered for each schema type.
 */
package com.talnoro.tibco.ae;

import com.talnoro.a3.tibco.aeutils.schema.AESchemaSource;
import com.talnoro.a3.tibco.aeutils.schema.AESchemaSourceIDGenerator;
import com.talnoro.config.Config;
import com.talnoro.ghTester.applicationmodel.ApplicationModelEvent;
import com.talnoro.ghTester.applicationmodel.ApplicationModelException;
import com.talnoro.ghTester.applicationmodel.IApplicationItem;
import com.talnoro.ghTester.applicationmodel.IApplicationModelListener;
import com.talnoro.ghTester.gui.ResourceDeserialisationContext;
import com.talnoro.ghTester.project.core.Project;
import com.talnoro.ghTester.schema.SchemaSourceIDMapper;
import com.talnoro.ghTester.schema.SchemaSourceIDMapperRegistry;
import com.talnoro.schema.SchemaProvider;
import com.talnoro.schema.SchemaSource;
import com.talnoro.schema.SchemaType;
import com.talnoro.tibco.ae.application.GenericApplicationFactory;
import com.talnoro.tibco.ae.application.GenericApplicationManager;
import com.talnoro.tibco.bw.BWUtils;
import com.talnoro.tibco.bw.common.BWProjectContainerEditableResource;
import com.talnoro.tibco.bw.editableresource.BWProjectEditableResource;
import com.talnoro.tibco.bw.internal.connection.BWProjectConnection;
import com.talnoro.tibco.bw.privateprocess.BWPrivateProcessTransportMediator;
import com.talnoro.tibco.bw.schema.BWSchemaSource;
import com.talnoro.tibco.bw.schema.BWSchemaSourceFactory;
import com.talnoro.tibco.bw.schema.BWSchemaSourceFactoryRegistry;
import com.talnoro.utils.GeneralUtils;

import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TibcoApplicationModelListener implements IApplicationModelListener {

	/**
	 * Item types handled as BW project containers; the factory in this package lists these same
	 * two types plus the TRA file type in supportedItems.
	 */
	static final List<String> BW_PROJECT_CONTAINER_TYPES = Arrays.asList(new String[] {"bw_project_resource", "dtl_resource"});
	
    /** The log instance.  */
    private final Logger m_logger = Logger.getLogger(TibcoApplicationModelListener.class.getName());

    /** The GHTester project.  */
    private final Project m_project;

	/**
	 * Holds generic application factories keyed by AE schema source ID; it comes from the static
	 * getInstance() accessor rather than from the project.
	 */
	private final GenericApplicationManager m_manager;

    /**
     * Creates a new TibcoApplicationModelListener.
     * 
     * @param project The GHTester project.
     */
    public TibcoApplicationModelListener(Project project) {
        m_manager = GenericApplicationManager.getInstance();
        m_project = project;
    }

    public GenericApplicationManager getGenericApplicationManager() {
        return m_manager;
    }

    @Override
    public void applicationItemEvent(ApplicationModelEvent event) {
        IApplicationItem item = event.getItem();
        // An event without an item carries nothing to act on and is dropped.
        if (item != null) {
            String itemType = item.getType();
            if (BW_PROJECT_CONTAINER_TYPES.contains(itemType)) {
                // Schemas must be processed first: on ITEM_ADDED the generic application step
                // looks up the AE schema source that X_createSchemaSources has just added, and
                // skips creation if it is absent.
                X_processSchemas(item.getID(), event);
                X_processGenericApplication(event);

            } else if ("tibco_tra_file_resource".equals(itemType)) {
                try {
                    // An ApplicationModelException from the mediator is printed rather than
                    // propagated to the caller.
                    BWPrivateProcessTransportMediator.getInstance(m_project).doManage(event);
                } catch (ApplicationModelException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Processes creation, deletion or update of a BW Project Resource and
     * created the corresponding schema sources.
     * 
     * @param bwProjectResourceID The ID of the BW Project Resource.
     * @param event The Tibco BW event information.
     */
    private void X_processSchemas(String bwProjectResourceID, ApplicationModelEvent event) {
        // Maps the event kind to create, remove or refresh of the schema sources; the editable
        // resource is only fetched for add and change, since removal needs just the derived IDs.
        switch (event.getType()) {
            case ITEM_ADDED: {
                X_createSchemaSources(bwProjectResourceID, X_getEditableResource(bwProjectResourceID, event));
                break;
            }
            // For project removal it's important to also remove associated schema sources
            case ITEM_REMOVED: {
                X_removeSchemaSources(bwProjectResourceID);
                break;
            }
            // When a project is updated we trigger a reload of sources.
            case ITEM_CHANGED: {
                X_updateSchemaSources(bwProjectResourceID, X_getEditableResource(bwProjectResourceID, event));
                break;
            }
            // Any other event type leaves the schema sources untouched.
            default:
        }
    }

	/**
	 * When the event's own item is the requested resource, the resource is deserialised from the
	 * event with the default context; otherwise it is looked up by ID from the event source. Both
	 * results are cast to BWProjectContainerEditableResource, so a resource of another class
	 * raises ClassCastException.
	 */
	private BWProjectContainerEditableResource X_getEditableResource(String bwProjectResourceID, ApplicationModelEvent event) {
		if(event.getItem().getID().equals(bwProjectResourceID)) {
            return (BWProjectContainerEditableResource) event.getEditableResource(BWProjectContainerEditableResource.class, ResourceDeserialisationContext.createDefaultContext());
        }
		return (BWProjectContainerEditableResource) event.getSource().getEditableResource(bwProjectResourceID);
	}

    /**
     * Processes creation, deletion or update of BW Projects and manages the
     * corresponding generic applications.
     * 
     * @param event
     */
    private void X_processGenericApplication(ApplicationModelEvent event) {
        // Handles the same three event kinds as X_processSchemas, tested with if/else; any other
        // kind does nothing.
        if (event.getType() == ApplicationModelEvent.ApplicationModelEventType.ITEM_ADDED) {
            m_logger.info("BW Project object being added " + event.getItem());
            X_createGenericApplication(event);

        } else if (event.getType() == ApplicationModelEvent.ApplicationModelEventType.ITEM_CHANGED) {
            m_logger.info("BW Project object has been updated " + event.getItem());
            X_updateGenericApplication(event);

        } else if (event.getType() == ApplicationModelEvent.ApplicationModelEventType.ITEM_REMOVED) {
            m_logger.info("BW Project object has been deleted " + event.getItem());
            X_removeGenericApplication(event);
        }
    }

    /**
     * Creates BW schema sources.
     * 
     * @param bwProjectResourceID The project resource this source relates to.
     * @param bwProject The BW Project resource.
     */
    private void X_createSchemaSources(String bwProjectResourceID, BWProjectContainerEditableResource bwProject) {
        // One connection is built per call and shared by every schema source created in the loop
        // below.
        BWProjectConnection bwConnection = X_getBWConnection(bwProject);
        SchemaProvider idProvider = m_project.getSchemaProvider();
        // Creates one source per type known to the factory registry; with two registered types,
        // for example, a single ITEM_ADDED adds two sources, each under the ID its factory derives
        // from bwProjectResourceID.
        for (SchemaType type : BWSchemaSourceFactoryRegistry.getBWSchemaSourceTypes()) {
            m_logger.info(type + " Source being added...");
            BWSchemaSourceFactory factory = BWSchemaSourceFactoryRegistry.getFactory(type);

            BWSchemaSource schemaSource = factory.createSchemaSource(bwProjectResourceID);
            schemaSource.setBWProjectConnection(bwConnection, m_project);
            idProvider.addSource(schemaSource);
            m_logger.info("Schema Source " + schemaSource.getType() + " added  " + schemaSource.getID());

            // In command line mode, load the AE schema up front
            if(GeneralUtils.COMMAND_LINE_FLAG && new AESchemaSourceIDGenerator().isSchemaSourceID(schemaSource.getID())) {
            	idProvider.getSchema(schemaSource.getID());
            }
        }
    }

    /**
     * Updates BW schema sources.
     * 
     * @param bwProjectResourceID The project resource this source relates to.
     * @param bwProject The BW Project resource.
     */
    private void X_updateSchemaSources(String bwProjectResourceID, BWProjectContainerEditableResource bwProject) {
        BWProjectConnection bwConnection = X_getBWConnection(bwProject);
        SchemaProvider idProvider = m_project.getSchemaProvider();
        for (SchemaType type : BWSchemaSourceFactoryRegistry.getBWSchemaSourceTypes()) {
            m_logger.info(type + " Source being updated...");
            // The ID is recomputed from the resource ID by the type's registered mapper, so the
            // lookup only finds the source if this matches the ID its factory assigned at
            // creation.
            String tibcoSourceID = X_getSourceID(bwProjectResourceID, type);

            SchemaSource idsSource = idProvider.getSource(tibcoSourceID);
            // A missing source (null) or one of another class fails instanceof and is skipped, so
            // a change event for an item that was never added creates nothing.
            if (idsSource instanceof BWSchemaSource) {
                BWSchemaSource tibcoSource = (BWSchemaSource) idsSource;
                tibcoSource.setBWProjectConnection(bwConnection, m_project);
                // The existing source object is kept and only its connection replaced; it is then
                // removed and added back to the provider under the same ID.
                idProvider.removeSource(tibcoSourceID);
                idProvider.addSource(tibcoSource);
                m_logger.info("Schema Source " + tibcoSource.getType() + " updated  " + tibcoSourceID);
            }
        }
    }

    /**
     * Removes BW schema sources.
     * 
     * @param bwProjectResourceID The project resource this source relates to.
     */
    private void X_removeSchemaSources(String bwProjectResourceID) {
        SchemaProvider idProvider = m_project.getSchemaProvider();
        for (SchemaType type : BWSchemaSourceFactoryRegistry.getBWSchemaSourceTypes()) {
            m_logger.info(type + " Source being removed...");
            String tibcoSourceID = X_getSourceID(bwProjectResourceID, type);

            SchemaSource idsSource = idProvider.getSource(tibcoSourceID);
            // Only BW schema sources are removed; a null or other source under the same ID is left
            // alone.
            if (idsSource instanceof BWSchemaSource) {
                idProvider.removeSource(tibcoSourceID);
                m_logger.info("Schema Source " + idsSource.getType() + " removed  " + tibcoSourceID);
            }
        }
    }

    private void X_createGenericApplication(ApplicationModelEvent event) {
        m_logger.info("Generic Application being added...");
        // The factory key is the AE schema source ID derived from the item ID; the provider lookup
        // below succeeds only if it matches the ID the AE source factory assigned.
        String tibcoProject = X_getSourceID(event.getItem().getID(), AESchemaSource.SCHEMA_TYPE);
        SchemaProvider provider = m_project.getSchemaProvider();
        SchemaSource source = provider.getSource(tibcoProject);
        if (source instanceof AESchemaSource) {
            GenericApplicationFactory factory = new GenericApplicationFactory(tibcoProject, provider);
            // The factory is registered under the same ID it was built with, which is the key that
            // update and removal later pass to removeGenericApplicationFactory.
            m_manager.addGenericApplicationFactory(tibcoProject, factory);
            // In command-line mode the application is requested immediately; a failure is logged
            // as a warning but the factory stays registered.
            if(GeneralUtils.COMMAND_LINE_FLAG) {
            	try {
	            	m_manager.getGenericApplication(tibcoProject);
            	} catch (Exception e) {
            		m_logger.log(Level.WARNING, "Failed to start Generic App " + tibcoProject, e);
            	}
            }
        } else {
            m_logger.info("Failed to create Generic App " + tibcoProject + " as no Schema was created");
        }
    }

    private void X_updateGenericApplication(ApplicationModelEvent event) {
        String tibcoProject = X_getSourceID(event.getItem().getID(), AESchemaSource.SCHEMA_TYPE);

        m_logger.info("Generic Application being updated...");

        SchemaProvider provider = m_project.getSchemaProvider();
        SchemaSource source = provider.getSource(tibcoProject);
        if (source instanceof AESchemaSource) {
            try {
                // Update is remove-then-create: the old factory is dropped and
                // X_createGenericApplication checks the source again and registers a fresh one. An
                // exception from either step is logged at info level, so a failed removal also
                // skips re-creation.
                m_manager.removeGenericApplicationFactory(tibcoProject);
                X_createGenericApplication(event);
            } catch (Exception e) {
                m_logger.info("Updating Generic App " + tibcoProject + " failed: " + e.getMessage());
            }
        } else {
            m_logger.info("Failed to update Generic App " + event.getItem().getID() + " as no Schema exists");
        }
    }

    private void X_removeGenericApplication(ApplicationModelEvent event) {
        String tibcoProject = X_getSourceID(event.getItem().getID(), AESchemaSource.SCHEMA_TYPE);

        m_logger.info("Generic Application being removed...");

        try {
            // No schema source check here, so removal still runs after X_removeSchemaSources has
            // dropped the AE source earlier in the same event; failures are only logged.
            m_manager.removeGenericApplicationFactory(tibcoProject);

        } catch (Exception e) {
            m_logger.info("Removing Generic App " + tibcoProject + " failed: " + e.getMessage());
        }
    }

    /**
     * Gets the schema source ID that corresponds to this resource.
     * 
     * @param bwProjectResourceID
     * @return The schema source ID. 
     */
    private String X_getSourceID(String bwProjectResourceID, SchemaType schemaSourceType) {
        // Looks up the mapper registered for the given schema type and applies it to the resource
        // ID.
        SchemaSourceIDMapper idGenerator = SchemaSourceIDMapperRegistry.get(schemaSourceType);
        return idGenerator.getSchemaSourceID(bwProjectResourceID);
    }

    private BWProjectConnection X_getBWConnection(BWProjectContainerEditableResource bwProject) {
        try {
            // Builds a config of the project's connection state via BWUtils; only a
            // BWProjectEditableResource also gets its design-time library locations added.
            Config saveTagReplacedConnectionState = BWUtils.saveTagReplacedConnectionState(bwProject);
            if (bwProject instanceof BWProjectEditableResource) {
                return BWProjectConnection.connectionWithDesignTimeLibraryLocations(saveTagReplacedConnectionState, BWUtils.getDesignTimeLibraryLocations((BWProjectEditableResource) bwProject));
            }

            return BWProjectConnection.connectionWithoutDesignTimeLibraries(saveTagReplacedConnectionState);
        } catch (Exception e) {
            // Ignore
        }

        // Any exception while building the connection is swallowed and a connection without
        // design-time libraries is returned from a null config, so schema sources are still
        // created or updated.
        return BWProjectConnection.connectionWithoutDesignTimeLibraries(null);
    }
}

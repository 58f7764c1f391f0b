/*
 * Keeps the project's transport manager in step with TRA file resources by reacting to application
 * model events. An added resource becomes a transport built by a BWPrivateProcessTransportTemplate
 * and is registered under a definition. A removed resource removes the instance with the same ID,
 * and a changed resource pushes its host and private process port into the manager. This lookup by
 * resource ID works because the template gives each transport its resource's ID. All calls share
 * the one project held by the single instance that getInstance hands out.
 */
package com.talnoro.tibco.bw.privateprocess;

import com.talnoro.a3.a3core.Transport;
import com.talnoro.a3.a3utils.DefaultTransportDefinition;
import com.talnoro.a3.a3utils.TransportManager;
import com.talnoro.a3.a3utils.TransportManagerException;
import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.ghTester.applicationmodel.ApplicationModelEvent;
import com.talnoro.ghTester.applicationmodel.ApplicationModelException;
import com.talnoro.ghTester.gui.ResourceDeserialisationContext;
import com.talnoro.ghTester.project.core.Project;
import com.talnoro.tibco.trafile.TRAFileResource;
import com.talnoro.utils.throwable.GHException;

import java.util.logging.Level;
import java.util.logging.Logger;

public class BWPrivateProcessTransportMediator {


	private final Logger m_logger =Logger.getLogger( BWPrivateProcessTransportMediator.class.getName() ); 
	private final Project m_project;
	/**
	 * Shared by every caller of getInstance; set on the first call and never replaced.
	 */
	private static BWPrivateProcessTransportMediator m_singleton;



	private BWPrivateProcessTransportMediator(final Project project) {
		super();
		m_project = project;
	}


	/**
	 * Creates the instance lazily on the first call; the project passed then is the one stored,
	 * and arguments on later calls are not used.
	 */
	public static BWPrivateProcessTransportMediator getInstance(Project project){
		if(m_singleton == null){
			m_singleton = new  BWPrivateProcessTransportMediator(project);
		}
		return m_singleton;
	}

	/**
	 * Event types other than added, removed and changed are ignored.
	 */
	public void doManage(ApplicationModelEvent amEvent) throws ApplicationModelException {

		switch (amEvent.getType()) {
		case ITEM_ADDED:
			X_addTransport( amEvent.getEditableResource( TRAFileResource.class,ResourceDeserialisationContext.createDefaultContext()) );
			break;

		case ITEM_REMOVED:
			// The item ID serves as the transport ID because the template sets each transport's ID
			// to its resource's ID.
			X_deleteTransport( amEvent.getItem().getID() );
			break;

		case ITEM_CHANGED:
			X_updateTransport(amEvent.getEditableResource(TRAFileResource.class, ResourceDeserialisationContext.createDefaultContext()) );
			break;

		default:
			break;
		}
	}



	/**
	 * Returns true only when the template produced a transport and it was registered; false when
	 * creation failed, in which case the manager is left unchanged.
	 */
	private boolean X_addTransport(final TRAFileResource resource) {
		Transport transport = null ;
		final TransportManager manager = m_project.getTransportManager();
		transport = X_createBWPrivateProcessTransport(resource);
		if(transport != null){
			// The transport saves its current state into a fresh config, so the definition starts
			// from the transport's own settings.
			final Config config = new SimpleXMLConfig( );
			transport.saveState( config );
			// The definition holds the live transport object, so instances requested later from
			// the manager get this same object.
			final BWPrivateProcessTransportDefinition definition = new BWPrivateProcessTransportDefinition(manager, transport, transport.getID(), transport.getType(), config, transport.getDisplayName());
			manager.addTransport(transport.getID(), definition);
			m_logger.info("BW Private Process Transport Created .. ");
			return true;
		}

		return false;

	}




	/**
	 * A failed removal is logged at info level and swallowed, so doManage does not throw for it.
	 */
	private void X_deleteTransport(final String id) {
		try {
			m_project.getTransportManager().removeInstance( id  );			
		} catch (final TransportManagerException e) {
			m_logger.info("Failed to remove transport ...");
		}
	}

	private void X_updateTransport(TRAFileResource resource) {

		final String transportID = resource.getID();
		try {
			final Transport transport = m_project.getTransportManager().getInstance( transportID );
			// Only these two keys are sent, while the display name of the existing instance is
			// kept.
			final Config config = new SimpleXMLConfig();
			config.set("httpHost", resource.getHost() );
			config.set("httpPort", resource.getPrivateProcessPort());
			m_project.getTransportManager().update( transportID, config , transport.getDisplayName() );
		} catch (final TransportManagerException e) {
			m_logger.log(Level.WARNING, "Failed to update transport " + transportID, e);
		}
	}




	/**
	 * @param resource - TRAFile Resource 
	 * @return - BW Private Process Transport 
	 */
	private Transport X_createBWPrivateProcessTransport(final TRAFileResource resource){
		Transport transport = null;
		final BWPrivateProcessTransportTemplate  privateProcessTransportTemplate  = new BWPrivateProcessTransportTemplate(resource);
		final TransportManager transportManager = m_project.getTransportManager();
		// The template is registered with the manager each time a transport is created from a
		// resource.
		transportManager.addTransportTemplate( privateProcessTransportTemplate);
		try {
			// On GHException the transport stays null, so X_addTransport returns false and
			// registers nothing.
			transport = privateProcessTransportTemplate.createTransport();
		} catch (GHException e) {
			m_logger.log(Level.WARNING, "failed to create BW private Process transport");
			e.printStackTrace();
		}
		return transport;

	}


	/**
	 * Definition that hands out one prebuilt transport rather than building a new one per request.
	 */
	private class BWPrivateProcessTransportDefinition extends DefaultTransportDefinition {

		private final Transport m_transport;

		public BWPrivateProcessTransportDefinition(TransportManager transportManager, Transport transport,String id, String templateType, Config config, String name) {
			super(transportManager, id, templateType, config, name);
			m_transport = transport;

		}
		/**
		 * Every instance ID maps to the same held transport, which is updated and then stored
		 * under that ID before being returned.
		 */
		@Override
		public Transport new_Transport( Integer instanceId ) throws TransportManagerException {
			update( m_transport);
			addInstance(asInt(instanceId), m_transport);
			return m_transport;
		}
	}

}

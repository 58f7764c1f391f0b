/*
 * Turns a JDBC shared resource node into a database connection resource and an infrastructure
 * component, binds the two, and registers a sync item for the node. parse first creates both
 * resources, then tries to fill the database parameters from the node's XML, then adds the logical
 * item under its parent and records the binding. A failure while reading or parsing the data
 * becomes a context message and does not stop the later steps, so the item and binding are still
 * created.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.jdbc;

import com.talnoro.ghTester.architectureschool.model.InfrastructureComponentDefinition;
import com.talnoro.ghTester.expressions.ParseException;
import com.talnoro.ghTester.gui.DatabaseConnectionPoolResource;
import com.talnoro.ghTester.project.ProjectDBConnectionPoolParameters;
import com.talnoro.ghTester.synchronisation.model.SyncSourceItem;
import com.talnoro.ghTester.synchronisation.model.SyncUtils;
import com.talnoro.jdbc.DriverTemplate;
import com.talnoro.stringparser.XPathStringParser;
import com.talnoro.tibco.bw.BWUtils;
import com.talnoro.tibco.bw.databasedrivers.model.TIBCODatabaseDriverManager;
import com.talnoro.tibco.bw.databasedrivers.model.TIBCODatabaseDriverTranslator;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.IRepoNodeParser;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.RepoNodeParserContext;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.ResourceParsingUtils;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.utils.password.Password;
import com.tibco.infra.repository.Assoc;
import com.tibco.infra.repository.RepoNode;
import com.tibco.infra.repository.RepoObjectNode;

import java.text.MessageFormat;

public class JDBCConfigParser implements IRepoNodeParser{

	@Override
	public void parse(final RepoNode node, final String repoNodePath, final RepoNodeParserContext context) throws Exception{		
		final DatabaseConnectionPoolResource databaseDefinition = (DatabaseConnectionPoolResource) context.createResource("database_connection_resource");
		// Both IDs are derived from the sync source ID and the node path, and differ only in the
		// type string passed.
		databaseDefinition.setID(SyncUtils.generateUniqueID(context.getSyncSourceID(), repoNodePath, "database_connection_resource"));
		
		final InfrastructureComponentDefinition infrastructureComponentDefinition = (InfrastructureComponentDefinition) context.createResource("infrastructure_component_resource");
		infrastructureComponentDefinition.setID(SyncUtils.generateUniqueID(context.getSyncSourceID(), repoNodePath, "infrastructure_component_resource"));
		// The component takes its physical infrastructure type from the database resource it is
		// bound to at the end of parse.
		infrastructureComponentDefinition.setPhysicalInfrastructureType(databaseDefinition.getType());
		
		
		try{
			
			RepoObjectNode objectData = context.getClient().getObjectData(node.getName(), true, null);
			final Assoc assoc = objectData.getData();
			
			// Nodes without the binary data key skip parsing, and the database resource then keeps
			// the parameters it was created with.
			if (assoc.containsKey("__Assoc_Key_Binary_Data__")){
		
				final Object data = assoc.get("__Assoc_Key_Binary_Data__");
				String contents = new String( (byte [])data );
				XPathStringParser parser = new XPathStringParser( contents );
		
				String driverClass = "";
				String url = "";
				String user = "";
				Password password = null;
				String maxConnections = "";
				TIBCODatabaseDriverTranslator translator = null;
		
				try{
					driverClass = parser.parse( "/BWSharedResource/config/driver/text()", 1 ).getAsStringOrElse( "" );
					// If a translator is registered for the raw driver name, it supplies the
					// driver class and also rewrites the location below. If the driver read fails,
					// the translator stays null and the location is used as read.
					translator = TIBCODatabaseDriverManager.getInstance().getTranslator( driverClass );
					if (translator != null) {
						driverClass = translator.getDriver();
					}
					// This runs after translation, so a translated driver that yields the
					// deprecated Oracle class is also mapped to the current one.
					if ( DriverTemplate.ORACLE_DEPRECATED.getDriverClass().equals(driverClass) ) driverClass = DriverTemplate.ORACLE.getDriverClass();
				}
				catch (ParseException pe) { /* Don't care */ }
		
				try{
					url = parser.parse( "/BWSharedResource/config/location/text()", 1 ).getAsStringOrElse( "" );
					if (translator != null) {
						url = translator.getLocation(url);
					}
				}
				catch (ParseException pe) { /* Don't care */ }
		
				try{
					maxConnections = parser.parse( "/BWSharedResource/config/maxConnections/text()", 1 ).getAsStringOrElse( "" );
				}
				catch (ParseException pe) { /* Don't care */ }
		
				try{
					user = parser.parse( "/BWSharedResource/config/user/text()", 1 ).getAsStringOrElse( "" );
				}
				catch (ParseException pe) { /* Don't care */ }
		
				// Any field that failed or was absent is passed as "", and maxConnections is
				// passed as the raw string. For example, a config with only driver and location
				// gives user "" and maxConnections "".
				ProjectDBConnectionPoolParameters params = new ProjectDBConnectionPoolParameters(
						databaseDefinition.getProject(), driverClass, url, user, password, null, maxConnections);
				databaseDefinition.setParameters(params);
		
			}
		}
		catch (Exception exception){
			// The message is added at level 2 with the formatted path, and execution continues to
			// the registration steps below.
			context.addMessage(repoNodePath, 2, MessageFormat.format(GHMessages.JDBCConfigParser_notParseDbAt, repoNodePath), exception);
		}
		
		String signature = BWUtils.createSignature(context.getClient(), node);
		SyncSourceItem logicalComponent = new SyncSourceItem(BWUtils.getName(node), infrastructureComponentDefinition.getID(), context.getSyncSourceID(), new String[]{repoNodePath}, signature);
		logicalComponent.setTargetType("infrastructure_component_resource");
		logicalComponent.setDisplayType("database_connection_resource");
		// The new component is nested under the logical item of the node's parent.
		SyncSourceItem logicalItemParent = context.getLogicalSyncSourceItemForRepoNode(node.getParent());
		context.addLogicalItemToAllowFutureReferencing(logicalItemParent, logicalComponent, infrastructureComponentDefinition, node);
		
		// This finds an existing physical sync target matching the node, or creates one for the
		// database resource. The binding uses the ID of whichever resource comes back, which need
		// not be databaseDefinition.
		ResourceParsingUtils.OptimallyMatchedOrNewItemAndResource optimallyMatchedOrNewItemAndResource = ResourceParsingUtils.getPhysicalSyncTargetItem(context, node, repoNodePath, databaseDefinition, BWUtils.getName(node), "database_connection_resource");
		context.addBinding(infrastructureComponentDefinition.getID(), optimallyMatchedOrNewItemAndResource.getResource().getID());

	}

}

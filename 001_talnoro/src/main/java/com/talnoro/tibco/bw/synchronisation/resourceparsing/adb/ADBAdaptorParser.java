/*
 * Turns one ADB adaptor repository node into sync model items: a service component for the node,
 * then transports, a database and operations built from the node's stored XML configuration. parse
 * registers the service component under the parent node's logical item. X_parseContents then
 * parses the binary XML with ADBAdaptorDefaultHandler and passes the collected sessions, database
 * info and operations to builders that attach their results under that component. Exceptions
 * raised while reading, parsing or building are reported through the context as messages instead
 * of escaping.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.adb;

import com.talnoro.ghTester.architectureschool.model.InfrastructureComponentDefinition;
import com.talnoro.ghTester.architectureschool.model.ServiceComponentDefinition;
import com.talnoro.ghTester.gui.DatabaseConnectionPoolResource;
import com.talnoro.ghTester.synchronisation.model.SyncSourceItem;
import com.talnoro.ghTester.synchronisation.model.SyncUtils;
import com.talnoro.tibco.bw.BWUtils;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.IRepoNodeParser;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.RepoNodeParserContext;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.adaptor.BWAdaptorUtils;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.utils.xml.XMLUtils;
import com.tibco.infra.repository.Assoc;
import com.tibco.infra.repository.RepoNode;
import com.tibco.infra.repository.RepoObjectNode;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class ADBAdaptorParser implements IRepoNodeParser {

    public ADBAdaptorParser() {

    }

    @Override
    public void parse(final RepoNode node,
                      final String repoNodePath,
                      final RepoNodeParserContext context) throws Exception {

        // Signature of the node, passed to every SyncSourceItem created for it.
        final String signature = BWUtils.createSignature(context.getClient(), node);

        // Setup top level
        ServiceComponentDefinition ssvcCmpntRes = (ServiceComponentDefinition) context.createResource("service_component_resource");
        // The ID is built from the sync source ID, the node path and the resource type.
        ssvcCmpntRes.setID(SyncUtils.generateUniqueID(context.getSyncSourceID(), repoNodePath, "service_component_resource"));

        SyncSourceItem ssvcCmpntObj = new SyncSourceItem(BWUtils.getName(node), ssvcCmpntRes.getID(), context.getSyncSourceID(), new String[] { repoNodePath }, signature);
        ssvcCmpntObj.setTargetType("service_component_resource");

        final SyncSourceItem logicalItemParent = context.getLogicalSyncSourceItemForRepoNode(node.getParent());

        // Registering before X_parseContents lets the transports, database and operations built
        // there use ssvcCmpntObj as their parent.
        context.addLogicalItemToAllowFutureReferencing(logicalItemParent, ssvcCmpntObj, ssvcCmpntRes, node);

        this.X_parseContents(node, repoNodePath, context, ssvcCmpntRes, ssvcCmpntObj);
    }

    private void X_parseContents(final RepoNode node,
                                 final String repoNodePath,
                                 final RepoNodeParserContext context,
                                 ServiceComponentDefinition ssvcCmpntRes,
                                 SyncSourceItem ssvcCmpntObj) {

        try {
            RepoObjectNode objectData = context.getClient().getObjectData(node.getName(), true, null);
            Assoc assoc = objectData.getData();
            // A node without the binary data entry yields only the service component and no
            // children.
            if (assoc.containsKey("__Assoc_Key_Binary_Data__")) {
                Object data = assoc.get("__Assoc_Key_Binary_Data__");
                final XMLReader reader = XMLReaderFactory.createXMLReader();
                // do not resolve external entities in repository content
                reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                final InputSource source = XMLUtils.createInputSource((byte[]) data);
                final ADBAdaptorDefaultHandler processDefaultHandler = new ADBAdaptorDefaultHandler();
                reader.setContentHandler(processDefaultHandler);
                // parse returns after the whole document has been read, so the handler's getters
                // hold complete results below.
                reader.parse(source);

                // Order matters: sessions produce the name-to-ID map and databases produce the ID
                // list, and buildOperations needs both to link each operation.
                final Map<String, String> sessionNameToIDMap = BWAdaptorUtils.buildTransportsFromSessions(node, repoNodePath, context, ssvcCmpntRes, ssvcCmpntObj, processDefaultHandler.getSessions());
                final List<String> databaseIDs = this.X_buildDatabaseObjects(node, repoNodePath, context, ssvcCmpntRes, ssvcCmpntObj, processDefaultHandler.getDbInfo());
                BWAdaptorUtils.buildOperations(node, repoNodePath, context, ssvcCmpntRes, ssvcCmpntObj, processDefaultHandler.getADBOperations(), databaseIDs, sessionNameToIDMap);
            }
        } catch (Exception e) {
            // Any exception from the steps above is reported against the node path together with
            // the exception, and parse itself then returns normally.
            context.addMessage(repoNodePath, 2, MessageFormat.format(GHMessages.ADBAdaptorParser_notParseADBAdaptorAt, repoNodePath) + e.getMessage(), e);
        }
    }

    private List<String> X_buildDatabaseObjects(RepoNode node, final String repoNodePath, RepoNodeParserContext context, ServiceComponentDefinition ssvcCmpntRes, SyncSourceItem ssvcCmpntObj, DBInfo dbInfo) {

        // Always holds exactly one ID, the logical database's.
        List<String> listOfDatabaseIDs = new ArrayList<>();
        final String signature = BWUtils.createSignature(context.getClient(), node);

        InfrastructureComponentDefinition infDBResource =
                (InfrastructureComponentDefinition) context.createResource("infrastructure_component_resource");
        infDBResource.setPhysicalInfrastructureType("database_connection_resource");

        // Example: repoNodePath /Adapters/ADB1 gives logical path /Adapters/ADB1/db and physical
        // path /Adapters/ADB1/db/physicaldb.
        String logicalDBPath = repoNodePath + "/db";
        String logicalDBID = SyncUtils.generateUniqueID(context.getSyncSourceID(), logicalDBPath, "infrastructure_component_resource");
        infDBResource.setID(logicalDBID);
        listOfDatabaseIDs.add(logicalDBID);

        final SyncSourceItem replyQueuesFolder = new SyncSourceItem(BWUtils.getName(node), infDBResource.getID(), context.getSyncSourceID(), new String[] { logicalDBPath }, signature);
        replyQueuesFolder.setTargetType("infrastructure_component_resource");
        replyQueuesFolder.setDisplayType("database_connection_resource");

        // The logical database item hangs under the service component item.
        context.addLogicalItemToAllowFutureReferencing(ssvcCmpntObj, replyQueuesFolder, infDBResource, node);

        DatabaseConnectionPoolResource dbResource =
                (DatabaseConnectionPoolResource) context.createResource("database_connection_resource");

        String physicalPathForLogical = logicalDBPath + "/physicaldb";

        String generateUniqueID = SyncUtils.
                generateUniqueID(context.getSyncSourceID(), physicalPathForLogical, "database_connection_resource");

        dbResource.setID(generateUniqueID);

        // Copies the parsed connection details into the physical resource. A null dbInfo, which
        // occurs when the document had no activedb block, raises an exception here that
        // X_parseContents reports.
        dbInfo.populateResource(dbResource);

        // The physical item takes the resource's display description as its name and is recorded
        // under the logical path.
        SyncSourceItem eventsObj = new SyncSourceItem(dbResource.getDisplayDescription(), dbResource.getID(), context.getSyncSourceID(), new String[] { logicalDBPath }, signature);
        eventsObj.setTargetType("database_connection_resource");

        context.addPhysicalItem(eventsObj, dbResource);
        // Binds the logical ID to the physical one, so references to the logical database resolve
        // to this connection.
        context.addBinding(infDBResource.getID(), dbResource.getID());

        return listOfDatabaseIDs;
    }
}

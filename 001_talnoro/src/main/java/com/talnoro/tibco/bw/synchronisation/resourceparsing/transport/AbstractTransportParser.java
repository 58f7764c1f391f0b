/*
 * Base for parsers that turn a repository transport node into test resources. parse fetches the
 * node's binary data and hands it to the subclass's processTransportDefinitionData. From the
 * returned settings it builds a transport definition and an infrastructure component, registers a
 * logical item under the parent node's item, and binds the component to a matched or new physical
 * resource. The first transport completed in a context becomes its default transport and sets the
 * default formatter.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.transport;

import com.talnoro.ghTester.architectureschool.model.InfrastructureComponentDefinition;
import com.talnoro.ghTester.gui.TransportDefinition;
import com.talnoro.ghTester.synchronisation.model.SyncSourceItem;
import com.talnoro.ghTester.synchronisation.model.SyncUtils;
import com.talnoro.tibco.bw.BWUtils;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.IRepoNodeParser;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.RepoNodeParserContext;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.ResourceParsingUtils;
import com.talnoro.tibco.nls.GHMessages;
import com.tibco.infra.repository.Assoc;
import com.tibco.infra.repository.RepoNode;
import com.tibco.infra.repository.RepoObjectNode;

import java.text.MessageFormat;

public abstract class AbstractTransportParser implements IRepoNodeParser {

    @Override
    public void parse(RepoNode node, String repoNodePath, RepoNodeParserContext context) throws Exception {
        // Get the data for the transport
        ExtractedTransportSettings transportSettings = null;
        try {
            // Loads the node's object data by name, whose data Assoc may carry the binary payload.
            RepoObjectNode objectData = context.getClient().getObjectData(node.getName(), true, null);
            Assoc assoc = objectData.getData();
            // Only nodes with the binary-data key are processed; otherwise transportSettings stays
            // null and the message below is reported.
            if (assoc.containsKey("__Assoc_Key_Binary_Data__")) {
                Object data = assoc.get("__Assoc_Key_Binary_Data__");
                transportSettings = processTransportDefinitionData(node, context, data);
            }
        } catch (Exception e) {
            // A failure in fetching or in subclass processing is recorded with its exception, and
            // control falls through to the null check, which adds a second message and returns.
            context.addMessage(repoNodePath, 2, MessageFormat.format(GHMessages.AbstractTransportParser_notParseTransportAt1, repoNodePath), e);
        }

        // Returning here means no resource, item or binding is created for this node.
        if (transportSettings == null) {
            context.addMessage(repoNodePath, 2, MessageFormat.format(GHMessages.AbstractTransportParser_notParseTransportAt2, repoNodePath));
            return;
        }

        // Resources
        TransportDefinition transportDefinition = (TransportDefinition) context.createResource(transportSettings.getEditableResourceFactoryType());
        // The transport and the component both derive their IDs from the sync source ID and node
        // path, each passing its own resource type as the third argument.
        transportDefinition.setID(SyncUtils.generateUniqueID(context.getSyncSourceID(), repoNodePath, transportSettings.getEditableResourceFactoryType()));
        transportDefinition.setTransportTemplate(transportSettings.getTransportTemplate());
        InfrastructureComponentDefinition infrastructureComponentDefinition = (InfrastructureComponentDefinition) context.createResource("infrastructure_component_resource");
        infrastructureComponentDefinition.setID(SyncUtils.generateUniqueID(context.getSyncSourceID(), repoNodePath, "infrastructure_component_resource"));
        infrastructureComponentDefinition.setPhysicalInfrastructureType(transportSettings.getEditableResourceFactoryType());
        // Copies the subclass-specific values, such as host and port for TCP, onto the definition.
        transportSettings.applySettingsToTransportDefinition(transportDefinition);

        // Item
        String signature = BWUtils.createSignature(context.getClient(), node);
        // The logical item points at the infrastructure component's ID rather than the
        // transport's, with this node's path as its only source path.
        SyncSourceItem logicalComponent = new SyncSourceItem(getName(node), infrastructureComponentDefinition.getID(), context.getSyncSourceID(), new String[] { repoNodePath }, signature);
        logicalComponent.setTargetType("infrastructure_component_resource");
        if (transportSettings.getTransportTemplate().getIconURL() != null) {
            logicalComponent.setDisplayType(transportSettings.getEditableResourceFactoryType());
        } else {
            logicalComponent.setDisplayType(transportSettings.getEditableResourceFactoryType());
        }

        // Add to context
        SyncSourceItem logicalItemParent = context.getLogicalSyncSourceItemForRepoNode(node.getParent());
        context.addLogicalItemToAllowFutureReferencing(logicalItemParent, logicalComponent, infrastructureComponentDefinition, node);

        // ResourceParsingUtils returns an existing matching physical item or a new one; its
        // resource ID is what the component is bound to on the next line.
        ResourceParsingUtils.OptimallyMatchedOrNewItemAndResource optimallyMatchedOrNewItemAndResource = ResourceParsingUtils.getPhysicalSyncTargetItem(context, node, repoNodePath, transportDefinition, getName(node), transportSettings.getEditableResourceFactoryType());

        context.addBinding(infrastructureComponentDefinition.getID(), optimallyMatchedOrNewItemAndResource.getResource().getID());

        // Only the first transport to reach here in a context sets the defaults; later transports
        // leave them unchanged.
        if (context.getDefaultTransportID() == null && infrastructureComponentDefinition != null) {
            context.setDefaultTransportID(infrastructureComponentDefinition.getID());
            context.setDefaultFormatterID(transportSettings.getDefaultFormatterID());
        }
    }

    /**
     * Display name of the node, via BWUtils; subclasses may override it.
     */
    protected String getName(RepoNode node) {
        return BWUtils.getName(node);
    }

    /**
     * Returning null or throwing makes parse report an error and create nothing for the node.
     */
    protected abstract ExtractedTransportSettings processTransportDefinitionData(RepoNode node, RepoNodeParserContext context, Object data) throws Exception;

}

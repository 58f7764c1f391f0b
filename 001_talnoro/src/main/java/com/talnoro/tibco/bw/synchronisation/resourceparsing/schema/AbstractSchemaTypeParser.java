/*
 * Turns one repository schema node into a ghTester schema resource, registers it with the schema
 * provider and records it as a sync item. parse creates the resource and gives it an ID and a
 * URL-based source config. It hands the node's binary data to the subclass through
 * processSchemaData, then wraps the config in a SchemaSource from getTemplateType. Finally it
 * builds a SyncSourceItem with a signature and links it under the parent node's logical item.
 * Subclasses supply the resource type, the data handling and the source factory.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.schema;

import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.ghTester.editableresources.url.GhtUrlStreamHandlerService;
import com.talnoro.ghTester.schema.gui.SchemaSourceDefinition;
import com.talnoro.ghTester.synchronisation.model.SyncSourceItem;
import com.talnoro.ghTester.synchronisation.model.SyncUtils;
import com.talnoro.schema.LocationType;
import com.talnoro.schema.SchemaSource;
import com.talnoro.schema.factory.swing.SchemaSourceFactory;
import com.talnoro.tibco.bw.BWUtils;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.IRepoNodeParser;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.RepoNodeParserContext;
import com.talnoro.tibco.nls.GHMessages;
import com.tibco.infra.repository.Assoc;
import com.tibco.infra.repository.RepoNode;
import com.tibco.infra.repository.RepoObjectNode;

import java.text.MessageFormat;

public abstract class AbstractSchemaTypeParser implements  IRepoNodeParser
{
	// The ID used to identify and retrieve the schemaSourceDefinition
	public static String getSchemaSourceID(String beProjectID, String repoPath, String type)
	{
		// The repository path is first mapped to its BW target path, so the ID is built from the
		// target path rather than the raw tree path.
		return SyncUtils.generateUniqueID(beProjectID, BWUtils.getTargetPath(repoPath), type);
	}
	
    @Override
    public void parse(RepoNode treeNode_, String treePath_, RepoNodeParserContext context_) throws Exception
    {
        // Create the initial ghTester schema representation
        SchemaSourceDefinition schemaRes = (SchemaSourceDefinition)context_.createResource( getEditableResourceFactoryType() );
        
        String schemaSourceID = getSchemaSourceID(context_.getSyncSourceID(), treePath_, getEditableResourceFactoryType() );
		
		schemaRes.setID( schemaSourceID );
		// The URI points back into the sync source at the node's full path, and sourceType URL
		// below tells the schema source to load from that location.
		String urlString = GhtUrlStreamHandlerService.createUrlString(context_.getSyncSourceID(), BWUtils.getFullPath(treePath_));
		SimpleXMLConfig config = new SimpleXMLConfig("schemaSourceConfig"); 
		config.set("uri", urlString);
		config.set("id", schemaSourceID);

		config.set("sourceType", LocationType.URL );
		schemaRes.restoreSchemaSourceState( config );
        
        // Failures while reading or processing the data are only logged at severity 2. The schema
        // source and sync item are still registered afterwards, so a node whose data fails still
        // appears.
        try
        {
            // Extract the binary data from the original definition
            RepoObjectNode ron = context_.getClient().getObjectData(treeNode_.getName(), true, null);

            Assoc dataAssoc = ron.getData();

            // A node without the binary data key is skipped without any message, and
            // processSchemaData is not called for it.
            if( dataAssoc.containsKey( "__Assoc_Key_Binary_Data__" ) )
            {
                Object definition = dataAssoc.get( "__Assoc_Key_Binary_Data__" );
                processSchemaData( treePath_, context_, definition );
            }
        }
        catch( Exception e )
        {
            // Just log the exception and carry on
            context_.addMessage(treePath_, 2, MessageFormat.format( GHMessages.AbstractSchemaTypeParser_notParseSchemaAt, treePath_ ), e );
        }
		        
        // Wrap in a schemaSource object
        SchemaSource tmpSource = getTemplateType().create(config, schemaRes.getIdentityProvider(), schemaRes.getProxyDefinition());

        // Add it for later retrieval
        context_.getSchemaProvider().addSource(tmpSource);
        
        String signature = BWUtils.createSignature(context_.getClient(), treeNode_);
        SyncSourceItem schemaObject = new SyncSourceItem( BWUtils.getName(treeNode_), schemaRes.getID(), context_.getSyncSourceID(), new String[]{ treePath_ }, signature);
        schemaObject.setTargetType(getEditableResourceFactoryType());
        
        // The new item is attached under the logical item found for the node's repository parent.
        SyncSourceItem parent = context_.getLogicalSyncSourceItemForRepoNode(treeNode_.getParent());
        
        // Add the item to the allowable ID reference list
		context_.addLogicalItemToAllowFutureReferencing(parent, schemaObject, schemaRes, treeNode_);     
    }    

    /**
     * Used three times in parse: to create the resource, as the type part of the ID, and as the
     * sync item's target type.
     */
    protected abstract String getEditableResourceFactoryType();
    
    /**
     * Called only when the node holds binary data; anything it throws is caught and logged by
     * parse.
     */
    protected abstract void processSchemaData( String nodePath_, RepoNodeParserContext context_, Object definition ) throws Exception;
    
    /**
     * The returned factory turns the URL config into the SchemaSource that parse adds to the
     * provider.
     */
    protected abstract SchemaSourceFactory getTemplateType();
	

}

/*
 * Resolves an HTTP activity's shared channel to a sync item and writes that item's ID as the
 * transport ID of the first test and stub endpoints. HTTPBlackBoxAnalyser calls it after setting
 * the formatters.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.process.blackbox.http;

import com.talnoro.ghTester.component.model.EditableMEPProperties;
import com.talnoro.ghTester.synchronisation.model.SyncSourceItem;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.RepoNodeParserContext;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.model.ProcessActivity;

public class HTTPAnalyserUtils
{
	public static final String SHARED_CHANNEL = "sharedChannel";
	
	public static void populateHTTPOperationDetails(EditableMEPProperties operationProperties, RepoNodeParserContext context, ProcessActivity activity){
		String sharedChannel = (String)activity.saveState().getConfigurationDetails().get(SHARED_CHANNEL);
		SyncSourceItem syncTargetItem = context.getLogicalSyncSourceItemForPath(sharedChannel);
		String invokeTransport = "";
		// When the channel path does not resolve to an item, the transport ID written is the empty
		// string.
		if (syncTargetItem != null){
			invokeTransport = syncTargetItem.getItemID();
		}
		operationProperties.getTestEndpointSetter(0).setTransportID(invokeTransport);
		operationProperties.getStubEndpointSetter(0).setTransportID(invokeTransport);
	}
}

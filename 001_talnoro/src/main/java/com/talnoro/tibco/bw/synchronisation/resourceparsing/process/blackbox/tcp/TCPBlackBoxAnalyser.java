/*
 * Fills in a message operation from a process activity. The MEP type comes from the activity
 * together with its endpoint activity. The transport comes from resolving the activity's shared
 * connection path through the parser context. The process parser stores that path in the
 * activity's configuration details under the sharedConnection key. The test and stub endpoints at
 * index 0 are set through one aggregate setter, so both get the same transport and formatter.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.process.blackbox.tcp;

import com.talnoro.ghTester.component.model.EditableMEPProperties;
import com.talnoro.ghTester.component.model.MEPProperties;
import com.talnoro.ghTester.synchronisation.model.SyncSourceItem;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.RepoNodeParserContext;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.activity.ActivityManager;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.blackbox.BlackBoxAnalyser;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.blackbox.BlackBoxUtils;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.blackbox.TestTemplateFactory;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.model.IBWProcessObjectModel;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.model.ProcessActivity;

import java.util.Collection;

public class TCPBlackBoxAnalyser implements BlackBoxAnalyser {

	private static final String SHARED_CHANNEL = "sharedConnection";

	/**
	 * Sets the operation's MEP type and points both the test and stub endpoints at the
	 * transport of the activity's shared connection, using the text formatter.
	 */
	@Override
	public void populateOperation(String operationID, EditableMEPProperties operationProperties, Collection<? super String> Dependencies,
			IBWProcessObjectModel process, ProcessActivity activity,
			RepoNodeParserContext context, TestTemplateFactory factory) {
		
		// The endpoint activity is looked up first because setOperationMEPType needs both the
		// activity and its endpoint.
		final ProcessActivity endpointActivity = ActivityManager.getEndpointActivity(process, activity);
		
		BlackBoxUtils.setOperationMEPType(operationProperties, activity, endpointActivity);

		// The value is the text or attribute recorded for a sharedConnection element inside the
		// activity's config section.
		String sharedChannel = (String)activity.saveState().getConfigurationDetails().get(SHARED_CHANNEL);
		SyncSourceItem syncTargetItem = context.getLogicalSyncSourceItemForPath(sharedChannel);
	    // The endpoints store the resolved item's ID, not the raw connection path.
	    String transport = syncTargetItem.getItemID();
	    String formatter = "GH Text";
		
		// Wrapping the index-0 test and stub setters in one aggregate lets each of the next two
		// calls write its value to both endpoints.
		MEPProperties.EndpointSetter endpoint=  EditableMEPProperties.asAggregate(new MEPProperties.EndpointSetter[]{operationProperties.getTestEndpointSetter(0), operationProperties.getStubEndpointSetter(0)});
		endpoint.setTransportID(transport);
		endpoint.setFormatterID(formatter);
	}
}

/*
 * Fills in an HTTP operation's MEP properties from a process activity. It finds the paired
 * endpoint activity to fix the MEP type, picks the formatters from the activity's configuration,
 * and then hands the transport to HTTPAnalyserUtils. Only endpoint index 0 of the test and stub
 * sides is written.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.process.blackbox.http;

import com.talnoro.ghTester.component.model.EditableMEPProperties;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.RepoNodeParserContext;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.activity.ActivityManager;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.blackbox.BlackBoxAnalyser;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.blackbox.BlackBoxUtils;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.blackbox.TestTemplateFactory;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.model.IBWProcessObjectModel;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.model.ProcessActivity;

import java.util.Collection;

public class HTTPBlackBoxAnalyser implements BlackBoxAnalyser {

	private static final String BINARY = "Binary";
	private static final String NEW_MIME_SUPPORT= "newMimeSupport"; 
	private static final String OUTPUT_MODE = "outputMode";
		
	@Override
	public void populateOperation(String operationID, EditableMEPProperties operationProperties, Collection<? super String> dependencies, IBWProcessObjectModel process, ProcessActivity activity, RepoNodeParserContext context, TestTemplateFactory factory) {
		
		ProcessActivity endpointActivity = ActivityManager.getEndpointActivity(process, activity);
		BlackBoxUtils.setOperationMEPType(operationProperties, activity, endpointActivity);
		
		String outputMode = (String)activity.saveState().getConfigurationDetails().get(OUTPUT_MODE);
		// new Boolean(String) yields true only for "true" in any letter case, so a missing
		// newMimeSupport entry counts as false.
		boolean newMimeSupport = new Boolean((String)activity.saveState().getConfigurationDetails().get(NEW_MIME_SUPPORT));
		
		String formatter = "HTTP_Message";
		String dynamicFormatter = "http.text.message.type";
		// Both settings are needed for byte arrays. newMimeSupport "true" with outputMode "Binary"
		// selects the byte array type. Binary output without newMimeSupport, or any other output
		// mode, keeps the text type.
		if (newMimeSupport && BINARY.equals(outputMode)) {
			dynamicFormatter = "http.byte.array.message.type";
		}
		// The test and stub endpoints receive the same formatter and dynamic formatter pair.
		operationProperties.getTestEndpointSetter(0).setFormatterID(formatter);
        operationProperties.getTestEndpointSetter(0).setDynamicFormatterID(dynamicFormatter);
        operationProperties.getStubEndpointSetter(0).setFormatterID(formatter);
        operationProperties.getStubEndpointSetter(0).setDynamicFormatterID(dynamicFormatter);
        
        HTTPAnalyserUtils.populateHTTPOperationDetails(operationProperties, context, activity);
	}
}

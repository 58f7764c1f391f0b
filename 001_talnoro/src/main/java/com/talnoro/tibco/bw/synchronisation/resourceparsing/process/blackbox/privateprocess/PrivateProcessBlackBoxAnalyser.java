package com.talnoro.tibco.bw.synchronisation.resourceparsing.process.blackbox.privateprocess;

import com.talnoro.a3.a3core.DefaultMessage;
import com.talnoro.a3.a3core.Message;
import com.talnoro.a3.a3core.MessageField;
import com.talnoro.a3.a3utils.MessageFieldConversionUtils;
import com.talnoro.a3.a3utils.MessageFieldNode;
import com.talnoro.ghTester.component.model.EditableMEPProperties;
import com.talnoro.ghTester.component.model.MEPType;
import com.talnoro.tibco.bw.privateprocess.BWPrivateProcessFormatter;
import com.talnoro.tibco.bw.schema.privateprocess.PrivateProcessUtils;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.RepoNodeParserContext;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.blackbox.BlackBoxAnalyser;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.blackbox.TestTemplateFactory;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.model.IBWProcessObjectModel;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.model.ProcessActivity;

import java.util.Collection;

/**
 * Black box analyser that invokes the target Private Process.
 */
public class PrivateProcessBlackBoxAnalyser implements BlackBoxAnalyser
{

	/**
	 * Configures an in-out call to the private process: payload 0 is the start message and payload
	 * 1 the end message, both XML, sent over the project's own transport.
	 */
	@Override
	public void populateOperation(String operationId, EditableMEPProperties operationProperties, Collection<? super String> dependencies, IBWProcessObjectModel process, ProcessActivity activity, RepoNodeParserContext context,
			TestTemplateFactory factory)
	{
		String bwProjectID = context.getSyncSourceID();		
		
		// The process path gets a leading slash, so "a/b" becomes "/a/b".
		String privateProcessID = "/" + process.getProcessPath();
		
		operationProperties.setMEPType(MEPType.IN_OUT);
		operationProperties.getTestEndpointSetter(0).setTransportID(bwProjectID);
		operationProperties.getTestEndpointSetter(0).setFormatterID(BWPrivateProcessFormatter.TYPE);
		operationProperties.getPayload(0).setNodeFormatter("XML");
		operationProperties.getPayload(1).setNodeFormatter("XML");

		setStartSchema(operationProperties, bwProjectID, privateProcessID);
		setEndSchema(operationProperties, bwProjectID, privateProcessID);
		// This must stay after the transport ID is set above, because the header is built from the
		// transport ID read back from the test endpoint.
		setInvokeHeader(operationProperties, privateProcessID);
	}

	/**
	 * Extract the schema and root that will be used as the start message of the procress
	 * @param op 
	 * @param bwProjectID 
	 * @param privateProcessID
	 */
	private void setStartSchema(EditableMEPProperties op, String bwProjectID, String privateProcessID)
	{
		String startRootID = PrivateProcessUtils.getStartRootID(bwProjectID, privateProcessID);
		// When no start root is found, payload 0 keeps its XML formatter but gets no schema or
		// root.
		if(startRootID != null)
		{
			op.getPayload(0).setRoot(startRootID);
			op.getPayload(0).setSchema(PrivateProcessUtils.getSourceID(bwProjectID));
		}		
	}
	
	/**
	 * Extract the schema and root that will be used as the end message of the procress
	 * @param op 
	 * @param bwProjectID 
	 * @param privateProcessID
	 */
	private void setEndSchema(EditableMEPProperties op, String bwProjectID, String privateProcessID)
	{
		String endRootID = PrivateProcessUtils.getEndRootID(bwProjectID, privateProcessID);
		// When no end root is found, payload 1 keeps its XML formatter but gets no schema or root.
		if(endRootID != null)
		{
			op.getPayload(1).setRoot(endRootID);
			op.getPayload(1).setSchema(PrivateProcessUtils.getSourceID(bwProjectID));
		}		
	}

	/**
	 * Set up the headers for our invoke
	 * @param op 
	 * @param privateProcessID the full path of the process
	 */
	private void setInvokeHeader(EditableMEPProperties op, String privateProcessID)
	{
		MessageField f = new MessageField();
		Message msg = new DefaultMessage();
		
		PrivateProcessUtils.populateHeaderMessage(op.getTestEndpointGetter(0).getTransportID(), privateProcessID, msg);
		
		f.setValue(msg);
		
		// The header message is wrapped in a field so it can be turned into the node tree the
		// endpoint header takes.
		MessageFieldNode invokeHeaderNode = MessageFieldConversionUtils.createMessageFieldNode(f);
		op.getTestEndpointSetter(0).setHeader(invokeHeaderNode);
	}

}

/*
 * Parses a process resource in two passes. The first pass creates an operation resource with a
 * generated ID and registers it under the parent node's logical item; it also stores the node,
 * path and context for later. The second pass loads the node's binary data and SAX-parses it into
 * a ProcessDefaultHandler model. It adds dependency IDs from the start activity, each listed
 * activity and the end activity. It then configures the operation's exchange properties through a
 * black-box analyser chosen by the starter activity. The inner template factory lets that analyser
 * add test templates under the operation.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.process;

import com.talnoro.ghTester.component.model.AbstractTestableDefinition;
import com.talnoro.ghTester.component.model.EditableMEPProperties;
import com.talnoro.ghTester.component.model.MEPType;
import com.talnoro.ghTester.gui.EditableResource;
import com.talnoro.ghTester.gui.TestTemplateDefinition;
import com.talnoro.ghTester.synchronisation.model.SyncSourceItem;
import com.talnoro.ghTester.synchronisation.model.SyncUtils;
import com.talnoro.tibco.bw.BWUtils;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.RepoNodeParserContext;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.TwoPassParser;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.activity.ActivityManager;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.blackbox.BlackBoxAnalyser;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.blackbox.BlackBoxAnalyserManager;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.blackbox.TestTemplateFactory;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.model.IBWProcessObjectModel;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.model.ProcessActivity;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.model.ProcessDefaultHandler;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.utils.xml.XMLUtils;
import com.tibco.infra.repository.Assoc;
import com.tibco.infra.repository.RepoNode;
import com.tibco.infra.repository.RepoObjectNode;

import java.text.MessageFormat;
import java.util.List;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class ProcessParser implements TwoPassParser {

	/**
	 * These fields are set by parse and read later by secondPassParse and the inner template
	 * factory, so one instance serves one node and parse must run first.
	 */
	private SyncSourceItem m_operationObject;
	private RepoNode m_node;
	private String m_repoNodePath;
	private RepoNodeParserContext m_context;
	private AbstractTestableDefinition m_operationResource;

	@Override
	public void parse(RepoNode node, String repoNodePath, RepoNodeParserContext context) throws Exception {
		
		m_node = node;
		m_repoNodePath = repoNodePath;
		m_context = context;
		
		String signature = BWUtils.createSignature(context.getClient(), node);
	    m_operationResource = (AbstractTestableDefinition) context.createResource("operation_resource");
		m_operationResource.setID(SyncUtils.generateUniqueID(context.getSyncSourceID(), repoNodePath, "operation_resource"));
		m_operationObject = new SyncSourceItem(BWUtils.getName(node), m_operationResource.getID(), context.getSyncSourceID(), new String[] {repoNodePath}, signature);
		m_operationObject.setTargetType("operation_resource");
		
		// The operation is registered during the first pass so that path lookups, such as those in
		// X_extractDependenciesFromActivity, can find it when other nodes run their second pass.
		SyncSourceItem logicalItemParent = context.getLogicalSyncSourceItemForRepoNode(node.getParent());
		context.addLogicalItemToAllowFutureReferencing(logicalItemParent, m_operationObject, m_operationResource, node);

	}

	@Override
	public void secondPassParse() throws Exception {

		RepoObjectNode objectData = m_context.getClient().getObjectData(m_node.getName(), true, null);
		Assoc assoc = objectData.getData();
		
		// Without the binary data entry the second pass does nothing: no dependencies are added
		// and the operation's properties stay as they were created.
		if( assoc.containsKey("__Assoc_Key_Binary_Data__") ){
			Object data = assoc.get("__Assoc_Key_Binary_Data__");

			XMLReader reader = XMLReaderFactory.createXMLReader();
			// do not resolve external entities in the process definition
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			
			InputSource source = XMLUtils.createInputSource((byte[])data);
			ProcessDefaultHandler processDefaultHandler = new ProcessDefaultHandler(BWUtils.getTargetPath(m_repoNodePath));
			reader.setContentHandler(processDefaultHandler);
			reader.parse(source);
			// Dependencies are gathered in process order: the start activity, each listed
			// activity, then the end activity; a null start or end is skipped.
			if (processDefaultHandler.getStartActivity() != null) {
				X_extractDependenciesFromActivity(processDefaultHandler.getStartActivity());
			}
			List<ProcessActivity> activities = processDefaultHandler.getActivities();
			for (ProcessActivity processActivity : activities) {
				X_extractDependenciesFromActivity(processActivity);
			}

			if (processDefaultHandler.getEndActivity() != null) {
				X_extractDependenciesFromActivity(processDefaultHandler.getEndActivity());
			}

			// This runs after dependency extraction, so if it throws, the dependencies added above
			// stay on the operation.
			X_processActivities(m_context, processDefaultHandler, m_node, m_repoNodePath, m_operationResource);
			
		}
		
	}
	
	/**
	 * Processes the activities looking for the black box testing information and sets the
	 * operation resource up accordingly.
	 * 
	 * If the starter activity is not supported the operation is given default endpoints and
	 * an exception describing the problem is thrown.
	 * 
	 * @throws Exception 
	 */
	private void X_processActivities(RepoNodeParserContext context,
			IBWProcessObjectModel process, RepoNode node,
			String repoNodePath, AbstractTestableDefinition opDef)
			throws Exception {
		
		EditableMEPProperties operationProperties = opDef.getProperties();
		String processProblem = null;

		ProcessActivity starterActivity = X_lookupStarterActivity(process);
		
		ProcessTestTemplateFactory factory = new ProcessTestTemplateFactory();
		
		// There are four outcomes. A supported starter with an analyser populates the operation. A
		// supported starter without one gets IN_OUT and an error. An unsupported typed starter
		// gets IN_OUT, the context's default transport and formatter on test and stub endpoint 0,
		// and an error. When there is no typed starter, the analyser registered for null is used.
		if( starterActivity != null && starterActivity.getType() != null ){
			if( starterActivity.getType() != null && ActivityManager.isSupportedStarterActivity(starterActivity) ){
				BlackBoxAnalyser blackBoxAnalyser = BlackBoxAnalyserManager
						.getBlackBoxAnalyser(starterActivity);
				if (blackBoxAnalyser != null) {
					blackBoxAnalyser.populateOperation(
							opDef.getID(), operationProperties,
							opDef.getDependencies().mutable(), process,
							starterActivity, context, factory);
				} else {
					processProblem = MessageFormat
							.format(GHMessages.ProcessParser_notHaveSupportedBlackBoxAnalyser,
									starterActivity.getName(), repoNodePath);
					operationProperties.setMEPType(MEPType.IN_OUT);
				}
			} else {
				// The starter name is appended after the formatted text rather than filled into
				// it.
				processProblem = MessageFormat
						.format(GHMessages.ProcessParser_bwProcContainStarterActUnsupport,
								repoNodePath)+ starterActivity.getName();
				operationProperties.setMEPType(MEPType.IN_OUT);

				operationProperties.getTestEndpointSetter(0).setTransportID(
						context.getDefaultTransportID());
				operationProperties.getTestEndpointSetter(0).setFormatterID(
						context.getDefaultFormatterID());

				operationProperties.getStubEndpointSetter(0).setTransportID(
						context.getDefaultTransportID());
				operationProperties.getStubEndpointSetter(0).setFormatterID(
						context.getDefaultFormatterID());
	
			}
		} else {
			BlackBoxAnalyser blackBoxAnalyser = BlackBoxAnalyserManager.getBlackBoxAnalyser(null);
			blackBoxAnalyser.populateOperation(opDef.getID(), operationProperties, opDef.getDependencies().mutable(), process, null, context, factory);
		}
		
		// The exception is raised only after the properties were set, so the operation keeps these
		// fallback settings even though the caller sees a failure.
		if ( processProblem != null){
			throw new Exception(processProblem);
		}
	}

	/**
	 * Prefers the process start activity when it has a type; otherwise returns the first listed
	 * activity with a type that ActivityManager accepts as a starter. For example, a start with a
	 * null type and activities [unsupported A, supported B] gives B. If none qualifies, the
	 * original start, which may be null or typeless, comes back and the caller takes its
	 * no-starter branch.
	 */
	private ProcessActivity X_lookupStarterActivity(IBWProcessObjectModel process) {
		
		ProcessActivity starterActivity = process.getStartActivity();
		
		if( starterActivity==null || starterActivity.getType() == null ){
			List<ProcessActivity> activities = process.getActivities();
			for( ProcessActivity alternativeActvity : activities){
				if( alternativeActvity.getType() != null && ActivityManager.isSupportedStarterActivity(alternativeActvity) ){
					 starterActivity = alternativeActvity;
					 break;
				}
			}
		}

		return starterActivity;
	}

	/**
	 * Extract any dependencies from the activity.
	 * 
	 * @param processActivity
	 */
	private void X_extractDependenciesFromActivity(
			ProcessActivity processActivity) {
		// Only activity types that ActivityManager marks as dependency activities are examined;
		// their saved state yields the configured resource paths.
		boolean isDependencyActivity = ActivityManager.isDependencyActivity(processActivity.getType());
		if (isDependencyActivity) {
			List<String> configDependencies = ActivityManager.getDependency(processActivity.saveState());
			if (configDependencies != null) {
				for (String configDependency : configDependencies) {
					
					// Each path is resolved against the logical items registered during first
					// passes.
					SyncSourceItem syncTargetItem = m_context.getLogicalSyncSourceItemForPath(configDependency);
					
					if( syncTargetItem != null ){
						String newDependencyID = syncTargetItem.getItemID();
						// When the item has no ID of its own, the ID of its resource is used if
						// that resource is an EditableResource.
						if( newDependencyID == null ){
							Object object = m_context.getResource(syncTargetItem);
							if( object != null && object instanceof EditableResource ){
								newDependencyID = ((EditableResource)object).getID();
							}
						} 
						m_operationResource.getDependencies().mutable().add(newDependencyID);
					} else {
						// An unknown path is reported as a message on this node instead of failing
						// the parse.
						m_context.addMessage(m_repoNodePath, 1, MessageFormat.format(GHMessages.ProcessParser_resourceNotExistInBwProj, configDependency));
					}
					
				}
			}
		}
	}

	/**
	 * Handed to the black-box analyser. Each call creates a test template whose ID is built from
	 * this node's sync source and path, and registers it as a child of the operation item. The
	 * factory reads the outer fields, so it works only after parse has run.
	 */
	private class ProcessTestTemplateFactory implements TestTemplateFactory {
		public TestTemplateDefinition createTestTemplate() {
			String signature = BWUtils.createSignature(ProcessParser.this.m_context.getClient(), ProcessParser.this.m_node);
			TestTemplateDefinition testTemplate = (TestTemplateDefinition) ProcessParser.this.m_context.createResource("test_template_resource");
			testTemplate.setID(SyncUtils.generateUniqueID(
					ProcessParser.this.m_context.getSyncSourceID(),
					ProcessParser.this.m_repoNodePath, "test_template_resource"));

			SyncSourceItem templateObject = new SyncSourceItem(
					BWUtils.getName(ProcessParser.this.m_node),
					testTemplate.getID(),
					ProcessParser.this.m_context.getSyncSourceID(),
					new String[] { ProcessParser.this.m_repoNodePath }, signature);
			templateObject.setTargetType("test_template_resource");
			ProcessParser.this.m_context.addLogicalItem(
					ProcessParser.this.m_operationObject,
					templateObject, testTemplate);
			return testTemplate;
		}
	}
}

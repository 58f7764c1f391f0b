/*
 * Builds the MEP properties of a JMS operation from a process's start activity and its paired
 * endpoint activity; subclasses supply the destination type and the durable details.
 * populateOperation first fixes the MEP type and then extracts the request and reply schemas. It
 * fills endpoint 0 of the test and stub sides from the start activity. It fills endpoint 1 from
 * the paired activity only for IN_OUT_PUBLISH operations whose connection references differ, and
 * it builds a test template for that same split-connection case. Later steps read the MEP type set
 * at the start, so they depend on that order.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.process.blackbox.jms;

import com.talnoro.a3.a3core.TransportTemplate;
import com.talnoro.a3.a3utils.MessageFieldNode;
import com.talnoro.config.Config;
import com.talnoro.ghTester.component.model.EditableMEPProperties;
import com.talnoro.ghTester.component.model.EditableRecordable;
import com.talnoro.ghTester.component.model.MEPProperties;
import com.talnoro.ghTester.component.model.MEPPropertiesUtils;
import com.talnoro.ghTester.component.model.MEPType;
import com.talnoro.ghTester.component.model.testgeneration.IN_OUT_PUBLISHMessageActionPopulator;
import com.talnoro.ghTester.component.model.testgeneration.PopulatorBuilder;
import com.talnoro.ghTester.gui.ActionDefinition;
import com.talnoro.ghTester.gui.MessageActionDefinition;
import com.talnoro.ghTester.gui.PublishActionDefinition;
import com.talnoro.ghTester.gui.SubscribeActionDefinition;
import com.talnoro.ghTester.gui.TechnicalViewDataLookup;
import com.talnoro.ghTester.gui.TestTemplateDefinition;
import com.talnoro.ghTester.gui.resourceviewer.testeditor.UniqueTechnicalDescriptionGenerator;
import com.talnoro.ghTester.resources.gui.messageactioneditor.WorkspaceSettings;
import com.talnoro.ghTester.synchronisation.model.SyncSourceItem;
import com.talnoro.routing.Route;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.RepoNodeParserContext;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.jms.BWJMSUtils;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.jms.JMSAppPropertiesParser;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.activity.ActivityManager;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.blackbox.BlackBoxAnalyser;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.blackbox.BlackBoxUtils;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.blackbox.TestTemplateFactory;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.model.IBWProcessObjectModel;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.model.ProcessActivity;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.model.SchemaExtraction;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public abstract class JMSBlackBoxAnalyser implements BlackBoxAnalyser 
{
	private static final String XML_MAPPER_ACTIVITY = "com.tibco.plugin.mapper.MapperActivity";
	private static final String XML_PARSE_ACTIVITY = "com.tibco.plugin.xml.XMLParseActivity";
	private static final String CONNECTION_REFERENCE = "ConnectionReference";
	private static final String DESTINATION = "destination";
	private static final String SELECTOR = "selector";
	
	/**
	 * Direction of the XML activity search: Forward looks for an XML parse activity after the
	 * given activity, and Backwards looks for a mapper activity before it.
	 */
	private enum SearchDirections{
		Forward,
		Backwards
	}
	
	/**
	 * Destination type written into both the publish header and the subscribe config, for example
	 * "Queue" or "Topic".
	 */
	public abstract String getDestinationType();
	
	/**
	 * Durable subscription name passed to the subscribe config; it may be null.
	 */
	protected abstract String getDurableName(ProcessActivity activity);
	
	protected abstract boolean isDurable(ProcessActivity activity);
	
    @Override
    public void populateOperation(
    		final String operationID,
    		EditableMEPProperties operationProperties,
    		Collection<? super String> dependencies,
    		IBWProcessObjectModel process,
    		final ProcessActivity startActivity,
            final RepoNodeParserContext context,
            final TestTemplateFactory factory) 
    {
    	ProcessActivity pairedActivity = ActivityManager.getEndpointActivity(process, startActivity);

		// A paired activity of one of these send or publish types marks the operation as pub-sub
		// when the MEP type is set; a null paired activity never does.
		List<String> pubsubPairedTypes = Arrays.asList(
			"com.tibco.plugin.jms.JMSQueueSendActivity",
			"com.tibco.plugin.jms.JMSTopicPublishActivity");

    	// The MEP type must be set first, because schema extraction counts the MEP entries and the
    	// split-transport check tests for IN_OUT_PUBLISH.
    	BlackBoxUtils.setOperationMEPType(
    			operationProperties,
    			startActivity,
    			pairedActivity,
    			true,
    			pairedActivity != null && pubsubPairedTypes.contains(pairedActivity.getType()));
    	X_getSchemasFromActivities(operationProperties, dependencies, process, startActivity, context, pairedActivity);
    	    	
    	// Both sides of endpoint 0 are filled from the start activity, so test and stub get the
    	// same transport, destination and headers.
    	X_populateMepPropertiesEndPoint(operationProperties.getTestEndpointSetter(0), startActivity, context);
    	X_populateMepPropertiesEndPoint(operationProperties.getStubEndpointSetter(0), startActivity, context);

    	// Endpoint 1 is filled from the paired activity only when its connection reference differs
    	// from the start activity's; with equal references no endpoint 1 is written.
    	if (X_isPubSubOperationsWithDiffTransports(operationProperties, context, startActivity, pairedActivity)) {
        	X_populateMepPropertiesEndPoint(operationProperties.getTestEndpointSetter(1), pairedActivity, context);
        	X_populateMepPropertiesEndPoint(operationProperties.getStubEndpointSetter(1), pairedActivity, context);
    	}
    	
    	String activityConnectionReference = 
    			(String)startActivity.saveState().getConfigurationDetails().get(CONNECTION_REFERENCE);
    	
    	// Stays null when there is no paired activity, and then X_createTestTemplates does
    	// nothing.
    	String pairedActivityConnectionReference = null;
    	if(pairedActivity != null) {
    		pairedActivityConnectionReference = 
			      (String)pairedActivity.saveState().getConfigurationDetails().get(CONNECTION_REFERENCE);
    	}
    	
		X_createTestTemplates(operationProperties.getSource(), context, factory, 
				activityConnectionReference, pairedActivityConnectionReference);
    }
    
    /**
     * Populates the MEP Properties EndPoint provided from the started Activity
     * @param operationProperties
     * @param startActivity
     * @param context
     */
    protected void X_populateMepPropertiesEndPoint(
    		MEPProperties.EndpointSetter operationProperties,
            final ProcessActivity startActivity, 
            final RepoNodeParserContext context)
    {
    	// This is the permitted message type that is set to the JMS Activity.
		String permittedMessageType = X_getPermittedMessageType(startActivity);
		//We translate the permitted message type to a JMS Message type.
		String jmsMessageType = X_getMessageType(permittedMessageType);
		
		//Set the primary formatter
        operationProperties.setDynamicFormatterID(jmsMessageType);
        
        //Here we get the connection reference configured on the activity.
        String activityConnectionReference = (String)startActivity.saveState().getConfigurationDetails().get(CONNECTION_REFERENCE);
        
        //We retrieve the JMS Transport Id here.
        SyncSourceItem syncTargetItem = context.getLogicalSyncSourceItemForPath(activityConnectionReference);
        String transport = syncTargetItem.getItemID();
        
        //Always uses the EMS formatter.
        String formatter = "EMS_JMS_Message";
        operationProperties.setFormatterID(formatter);
        operationProperties.setTransportID(transport);
        String destination = (String)startActivity.saveState().getConfigurationDetails().get(DESTINATION);
        String selector = (String)startActivity.saveState().getConfigurationDetails().get(SELECTOR);
        int jmsDeliveryMode = BWJMSUtils.getDeliveryModeFromString((String)startActivity.saveState().getConfigurationDetails().get("JMSDeliveryMode"));
        String jmsExpiration = (String)startActivity.saveState().getConfigurationDetails().get("JMSExpiration");
        // Priority defaults to 0. A missing entry, or a non-numeric value such as "high", makes
        // Integer.valueOf throw and the catch keeps 0, while "4" gives 4.
        int jmsPriority = 0;
        try {
            jmsPriority = Integer.valueOf((String)startActivity.saveState().getConfigurationDetails().get("JMSPriority"));
        } catch (Exception e) {
        	// default to 0.
         }
        
        // Temporary queue use defaults to true and is overwritten only when the entry exists.
        // Boolean.parseBoolean turns "TRUE" into true, and "yes" or "false" into false.
        boolean jmsUseTemporaryQueue = true;
        try {
        	String string = (String)startActivity.saveState().getConfigurationDetails().get("JMSUseTemporary");
        	if (string != null) {
        		jmsUseTemporaryQueue= Boolean.parseBoolean(string);
        	}
        } catch (Exception e) {
         }
        
        List<JMSAppPropertiesParser.JmsAppProperty> props = null;
        String appPropsRepoPath = (String)startActivity.saveState().getConfigurationDetails().get("ApplicationProperties");
        // The ApplicationProperties entry is a repository path used as a key into the context's
        // internal objects, and the value found there is cast to the property list. Without the
        // entry, props stays null.
        if (appPropsRepoPath != null){
        	props = (List<JMSAppPropertiesParser.JmsAppProperty>)context.getInternalObjects().get(appPropsRepoPath);
        }
        
        // The same message type and destination feed both a publish header and a subscribe config,
        // and both are set on this one endpoint.
        MessageFieldNode node = BWJMSUtils.buildPublishHeader(jmsMessageType, jmsDeliveryMode, jmsExpiration, jmsPriority, jmsUseTemporaryQueue, destination, this.getDestinationType(), null, props);
        
        // The subscribe config takes the subclass's durable name, which is null for queues, and
        // the selector from the activity.
        Config config = BWJMSUtils.buildSubscribeConfig(jmsMessageType, destination, getDestinationType(), getDurableName(startActivity), selector, null);
        
        operationProperties.setHeader(node);
        operationProperties.setHeader(config);
    }

    /**
     * Returns true if the operation is IN_OUT_PUBLISH and the start and paired
     * activities use different connection references.
     * @param operationProperties
     * @param context
     * @param startActivity
     * @param pairedActivity
     * @return
     */
	private boolean X_isPubSubOperationsWithDiffTransports(MEPProperties operationProperties, 
			final RepoNodeParserContext context, ProcessActivity startActivity, ProcessActivity pairedActivity) {

		if (MEPPropertiesUtils.getMEPType(operationProperties) != MEPType.IN_OUT_PUBLISH) {
			return false;
		}
		
		// Without a paired activity there is no second connection reference to compare.
		if (pairedActivity == null) {
			return false;
		}
		
		String startAcr = (String)startActivity.saveState().getConfigurationDetails().get(CONNECTION_REFERENCE);
    	String pairedAcr = (String)pairedActivity.saveState().getConfigurationDetails().get(CONNECTION_REFERENCE);
    	
    	// StringUtils.equals is null-safe: two missing references count as equal and give false,
    	// while one missing and one set gives true.
    	return !StringUtils.equals(startAcr, pairedAcr);
	}

    /**
	 * Converts a JMS Bindings Permitted Message Type to a JMS Message Type.
	 * 
	 * @param permittedMessageType The Permitted Message Type as set in the JMS Activity.
	 * @return the JMS Message type, i.e. a TextMessage class.
	 */
	protected String X_getMessageType(String permittedMessageType) {
		
		// A type outside the JMSAnalyserUtils constants leaves the empty string as the result.
		String jmsMessageType = "";
		
		// Simple, Text and XML Text all map to TextMessage, and Object and Object Ref both map to
		// ObjectMessage; for example, "XML Text" gives javax.jms.TextMessage.
		if((permittedMessageType.equals(JMSAnalyserUtils.SIMPLE_MESSAGE_TYPE)) || 
		   (permittedMessageType.equals(JMSAnalyserUtils.XML_TEXT_MESSAGE_TYPE)) || 
		   (permittedMessageType.equals(JMSAnalyserUtils.TEXT_MESSAGE_TYPE))) {
			jmsMessageType = "javax.jms.TextMessage";
			
		} else if(permittedMessageType.equals(JMSAnalyserUtils.MAP_MESSAGE_TYPE)) {
			jmsMessageType = "javax.jms.MapMessage";
			
		} else if(permittedMessageType.equals(JMSAnalyserUtils.BYTES_MESSAGE_TYPE)) {
			jmsMessageType = "javax.jms.BytesMessage";
			
		} else if((permittedMessageType.equals(JMSAnalyserUtils.OBJECT_MESSAGE_TYPE)) || 
				  (permittedMessageType.equals(JMSAnalyserUtils.OBJECT_REF_MESSAGE_TYPE))) {
			jmsMessageType = "javax.jms.ObjectMessage";
			
		} else if(permittedMessageType.equals(JMSAnalyserUtils.STREAM_MESSAGE_TYPE)) {
			jmsMessageType = "javax.jms.StreamMessage";
		} 	
		return jmsMessageType;
    }
    
    /**
	 * Gets the permitted message field from the activity.
	 * 
	 * @param activity The Activity.
	 * @return String The value of the permittedMessageType.
	 */
	private String X_getPermittedMessageType(ProcessActivity activity) {
		return (String)activity.saveState().getConfigurationDetails().get("PermittedMessageType");
	}
    
    /**
     * The request schema source is searched forward from the start activity, and the reply schema
     * source backwards from the paired activity, which may be null.
     */
    private void X_getSchemasFromActivities(
		EditableMEPProperties operationProperties,
		Collection<? super String> dependencies, 
		IBWProcessObjectModel process, 
		ProcessActivity startActivity,
		RepoNodeParserContext context, 
		ProcessActivity endActivity) {
		
    	ProcessActivity sa = X_getSchemasActivity(process, startActivity, SearchDirections.Forward);
        ProcessActivity ea = X_getSchemasActivity(process, endActivity, SearchDirections.Backwards);
		
		X_populateSchemaValues(operationProperties, dependencies, process, sa, context, ea);
	}

	/**
	 * Retrieves the activity to extract the schema from.
	 * @param process
	 * @param activity
	 * @param searchDirection 
	 * @return
	 */
	private ProcessActivity X_getSchemasActivity(IBWProcessObjectModel process, ProcessActivity activity, SearchDirections searchDirection) {
		// A null activity, as when there is no paired activity, is passed through as null.
		if(activity == null) { return activity; }
		
		String permittedMessageType = X_getPermittedMessageType(activity);
		
		// For XML Text, Map and Stream, the activity itself is used as the schema source.
		if ((permittedMessageType.equals(JMSAnalyserUtils.XML_TEXT_MESSAGE_TYPE)) || 
			(permittedMessageType.equals(JMSAnalyserUtils.MAP_MESSAGE_TYPE)) ||
			(permittedMessageType.equals(JMSAnalyserUtils.STREAM_MESSAGE_TYPE))) {
			return activity;
			
		} else if ((permittedMessageType.equals(JMSAnalyserUtils.TEXT_MESSAGE_TYPE))) {
			
			// Text messages look along a route for a neighbouring XML activity. When none is
			// found, or for any other message type, the activity itself is returned.
			ProcessActivity x_getXmlActivity = X_getXmlActivity(process, activity, searchDirection);
			if(x_getXmlActivity != null) {
				return x_getXmlActivity;
			}
		}
		return activity;
	}

	/**
	 * Scans the process routes in collection order and returns the XML step from the first route
	 * that both contains the activity and yields a match, or null when no route does. Forward mode
	 * takes the first XML parse activity after the activity; Backwards mode takes the last mapper
	 * activity before it.
	 */
	private ProcessActivity X_getXmlActivity(IBWProcessObjectModel process, ProcessActivity activity, SearchDirections searchDirection) {
		
		ProcessActivity xmlStep = null;
		Collection<Route<String>> routes = process.getRoutes();
		for (Route<String> route : routes) {

			if(route.contains(activity.getName())) {
				// aPos and xmlPos are reset for each route; -1 means the position has not been
				// seen yet.
				int aPos = -1;
				int xmlPos = -1;
				List<String> nodes = route.getNodes();
				for (int i=0; i<nodes.size(); i++) {
					
					String routeItem = nodes.get(i);
					// Route nodes with no matching activity in the process are skipped.
					ProcessActivity ra = process.getActivity(routeItem);
					
					if(ra != null) {
						String xmlType = XML_PARSE_ACTIVITY;
						if(searchDirection == SearchDirections.Backwards) {
							xmlType = XML_MAPPER_ACTIVITY;
						}
						if (xmlType.equals(ra.getType())) {
							// Forward example: on route [A, Parse1, Parse2], A sets aPos to 0,
							// Parse1 sets xmlPos to 1, and Parse2 is ignored because xmlPos is
							// already set. Backwards example: on [Map1, Map2, E], Map1 and then
							// Map2 overwrite xmlPos while aPos is -1, E sets aPos to 2, and Map2
							// is returned.
							if((searchDirection == SearchDirections.Forward) && 
							   (aPos != -1) && 
							   (xmlPos == -1 )) { xmlPos = i; }
							else if( (searchDirection == SearchDirections.Backwards) && 
									 (aPos == -1)) { xmlPos = i; }
						} else {
							// aPos is recorded only in this branch, that is, only for nodes whose
							// type differs from the XML type being searched for.
							if(activity.getName().equals(ra.getName())) {
								aPos = i;
							}
						}
					}
				}
				
				if (xmlPos != -1) {
					String xn = nodes.get(xmlPos);
					xmlStep = process.getActivity(xn);
					return xmlStep;
				}
			}
			if(xmlStep != null) {
				break;
			}
		}
		
		return xmlStep;
	}

	/**
	 * Points the subscribe action at the transport resolved from the paired activity's connection
	 * reference. An unresolved reference leaves the action unchanged, and an item whose display
	 * type is jms_destination_transport also switches the formatter to JMS_Message.
	 */
	private void X_updateTransport(RepoNodeParserContext context, String endpointActivityConnectionReference, SubscribeActionDefinition actionDefinition) {
		SyncSourceItem endpointSyncTargetItem = 
				context.getLogicalSyncSourceItemForPath(endpointActivityConnectionReference);
		if(endpointSyncTargetItem != null) {
			String endpointTransportId = endpointSyncTargetItem.getItemID();
			
			String targetType = endpointSyncTargetItem.getDisplayType();
			if((targetType != null) && (targetType.equals("jms_destination_transport"))){
				actionDefinition.getDefinitionProperties().setFormatter("JMS_Message");
			}
			
			if(endpointTransportId != null) {
				actionDefinition.getDefinitionProperties().setTransportID(endpointTransportId);
			}
		}
	}

    /**
     * Writes payload 0 from the request schema activity. It writes payload 1 from the reply
     * activity only when a paired activity exists and the MEP type has more than one entry. Each
     * schema name is also added to the dependencies.
     */
    private void X_populateSchemaValues(
    		EditableMEPProperties operationProperties, 
    		Collection<? super String> dependencies, 
    		IBWProcessObjectModel process, 
    		ProcessActivity activity,
    		RepoNodeParserContext context, 
    		ProcessActivity pairedActivity) {
    	
    	// The extraction result is read as a pair: index 0 is the schema name and index 1 is its
    	// root.
    	String requestSchema[] = SchemaExtraction.getSchemaNameAndRootFromRef(activity, process.getImports(), process.getSchemas(), process.getProcessPath(), context);
        operationProperties.getPayload(0).setSchema(requestSchema[0]);
        dependencies.add(requestSchema[0]);
        
        operationProperties.getPayload(0).setRoot(requestSchema[1]);
        operationProperties.getPayload(0).setNodeFormatter("XML");
        
    	if(pairedActivity != null && operationProperties.getMEPType().size() > 1){
    		String replySchema[] = SchemaExtraction.getSchemaNameAndRootFromRef(pairedActivity, process.getImports(), process.getSchemas(), process.getProcessPath(), context);
            operationProperties.getPayload(1).setSchema(replySchema[0]);
            dependencies.add(replySchema[0]);
            
            operationProperties.getPayload(1).setRoot(replySchema[1]);
            operationProperties.getPayload(1).setNodeFormatter("XML");
    	}
	}
    
    /**
     * Builds an integration test template only when the paired connection reference exists and
     * differs from the start one, and populates it only for IN_OUT_PUBLISH operations.
     */
    private void X_createTestTemplates(
    		EditableRecordable recordable,
    		final RepoNodeParserContext context, 
    		TestTemplateFactory factory,
    		String activityConnectionReference,
    		String pairedActivityConnectionReference) {

		if(pairedActivityConnectionReference != null) {
			if (!StringUtils.equals(activityConnectionReference, pairedActivityConnectionReference)){

				TestTemplateDefinition testTemplate = factory.createTestTemplate();

				if(recordable.getProperties().getMEPType() == MEPType.IN_OUT_PUBLISH) {
					// The populator gets the same workspace settings for start and end, plus the
					// context's schema provider.
					final PopulatorBuilder builder = new PopulatorBuilder(recordable);
					builder.startSettings(WorkspaceSettings.getInstance());
					builder.endSettings(WorkspaceSettings.getInstance());
					builder.schemaProvider(context.getSchemaProvider());
					IN_OUT_PUBLISHMessageActionPopulator populator = new IN_OUT_PUBLISHMessageActionPopulator(builder);

					populator.populateIntegrationTestDefinition(testTemplate, recordable.getProperties(), null);

                    // Maps a transport ID to its sync item's name, and to the adaptor's transport
                    // template for that item's display type. It returns null for IDs the context
                    // does not know.
                    final TechnicalViewDataLookup dataLookup = new TechnicalViewDataLookup() {

                        @Override
                        public String get(String transportID) {
                            SyncSourceItem syncTargetItem = context.getSyncTargetItem(transportID);
                            if (syncTargetItem != null){
                                return syncTargetItem.getName();
                            }
                            return null;
                        }

                        @Override
                        public TransportTemplate getTemplate(String transportID) throws Exception {
                            SyncSourceItem syncTargetItem = context.getSyncTargetItem(transportID);
                            if (syncTargetItem != null) {
                                return context.getAdaptor().getTransportTemplate(syncTargetItem.getDisplayType());
                            }
                            return null;
                        }

                    };

					// Only the first subscribe action is retargeted. Its transport is set before
					// the name is made unique, so renaming runs against the paired connection's
					// transport rather than the populator's.
					List<ActionDefinition> subscribeActions = testTemplate.getActionDefinitionsOfType("subscribe_action", true);
					if(subscribeActions.isEmpty() == false) {
						SubscribeActionDefinition actionDefinition = (SubscribeActionDefinition) subscribeActions.get(0);

	        			X_updateTransport(context, pairedActivityConnectionReference, actionDefinition);
	        			X_updateName(actionDefinition, testTemplate.createTechnicalDescriptionGenerator(), dataLookup);
					}

					// The first publish action keeps the populator's transport and is only
					// renamed.
					List<ActionDefinition> publishActions = testTemplate.getActionDefinitionsOfType("publish_action", true);
					if(publishActions.isEmpty() == false) {
						PublishActionDefinition actionDefinition = (PublishActionDefinition) publishActions.get(0);

	        			X_updateName(actionDefinition, testTemplate.createTechnicalDescriptionGenerator(), dataLookup);
					}
				}
			}
		}
    }

    /**
     * The lookup is attached only while makeUnique runs and is cleared afterwards, so the action
     * keeps no reference to it once naming is done.
     */
    private void X_updateName(MessageActionDefinition actionDefinition, UniqueTechnicalDescriptionGenerator uniqueActionNameGenerator, TechnicalViewDataLookup templates) {
        actionDefinition.setTempDataLookup(templates);
        uniqueActionNameGenerator.makeUnique(actionDefinition);
        actionDefinition.setTempDataLookup(null);
    }
}

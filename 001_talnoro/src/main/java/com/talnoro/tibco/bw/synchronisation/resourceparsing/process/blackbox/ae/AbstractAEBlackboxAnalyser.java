/*
 * Shared flow for AE adapter activities. populateOperation finds the endpoint activity, sets the
 * exchange pattern and resolves the transport and formatter for RV or JMS. It then hands header
 * building to the subclass and finally fills the payload schema and roots. Subclasses decide the
 * direction through isProducer and populateInvokeAndStubSettings. Settings target endpoint 0 and
 * payload 0, plus payload 1 when the pattern has more than one part.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.process.blackbox.ae;

import com.talnoro.ghTester.component.model.EditableMEPProperties;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.RepoNodeParserContext;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.adaptor.BWAdaptorUtils;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.activity.ActivityManager;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.blackbox.BlackBoxAnalyser;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.blackbox.BlackBoxUtils;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.blackbox.TestTemplateFactory;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.model.IBWProcessObjectModel;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.model.ProcessActivity;

import java.util.Collection;

public abstract class AbstractAEBlackboxAnalyser implements BlackBoxAnalyser {

    /**
     * Key whose value is the subject; subclasses also reuse that value as the JMS destination
     * name.
     */
    protected static final String AE_AEPALETTE_SHARED_PROPERTIES_RV_SUBJECT = "ae.aepalette.sharedProperties.rvSubject";

    protected static final String AE_META = "aeMeta";
    protected static final String AE_AEPALETTE_SHARED_PROPERTIES_OUTPUT_META = "ae.aepalette.sharedProperties.outputMeta";
    protected static final String AE_AEPALETTE_AE_OP_CLIENT_REQ_ACTIVITY_OPS = "ae.aepalette.aeOpClientReqActivity.ops";
    protected static final String AE_AEPALETTE_SHARED_PROPERTIES_ADAPTER_SERVICE = "ae.aepalette.sharedProperties.adapterService";
    protected static final String AE_AEPALETTE_SHARED_PROPERTIES_TRANSPORT_TYPE = "ae.aepalette.sharedProperties.transportType";

    protected static final String AE_AEPALETTE_SHARED_PROPERTIES_TIME_TO_LIVE = "ae.aepalette.sharedProperties.timeToLive";
    protected static final String AE_AEPALETTE_SHARED_PROPERTIES_JMS_TOPIC_SESSION_CONNECTION_FACTORY = "ae.aepalette.sharedProperties.jmsTopicSessionConnectionFactory";
    protected static final String AE_AEPALETTE_SHARED_PROPERTIES_DELIVERY_MODE = "ae.aepalette.sharedProperties.deliveryMode";

    protected static final String ADAPTER_ADAPTER_SERVICE = "#adapterService.";

    /**
     * Transport type values for JMS; they take the JMS branches because they are not RV names.
     */
    protected static final String JMS_TOPIC_TRANSPORT = "jmsTopic";
    protected static final String JMS_QUEUE_TRANSPORT = "jmsQueue";

    /**
     * The three RV transport type values recognised by isRVTransportType.
     */
    protected static final String RV_TRANSPORT = "rv";
    protected static final String RVCM_TRANSPORT = "rvcm";
    protected static final String RVCMQ_TRANSPORT = "rvcmq";

    @Override
    public void populateOperation( String operationID, EditableMEPProperties operationProperties, Collection<? super String> responseRefs, IBWProcessObjectModel processModel,
            ProcessActivity activity, RepoNodeParserContext parserContext, TestTemplateFactory factory ) {
        // May be null, in which case setOperationMEPType keeps the one-way pattern chosen by
        // isProducer.
        ProcessActivity endPointActivity = ActivityManager.getEndpointActivity( processModel, activity );
        // Publish is always false here, so an endpoint gives IN_OUT and never IN_OUT_PUBLISH.
        BlackBoxUtils.setOperationMEPType( operationProperties, activity, endPointActivity, isProducer(), false );

        // Look up the transport registered for the activity's adapter service, falling back to the default
        Object adapterService = activity.saveState().getConfigurationDetails().get( AE_AEPALETTE_SHARED_PROPERTIES_ADAPTER_SERVICE );
        // The adapter service setting itself is the lookup key into the context's internal
        // objects.
        String adapterRef = ( String )parserContext.getInternalObjects().get( adapterService );
        if ( adapterRef == null ) {
            adapterRef = parserContext.getDefaultTransportID();
        }
        String jmsTransport = ( String )activity.saveState().getConfigurationDetails().get( AE_AEPALETTE_SHARED_PROPERTIES_TRANSPORT_TYPE );
        // Test and stub endpoints share the same transport ID.
        operationProperties.getTestEndpointSetter( 0 ).setTransportID( adapterRef );
        operationProperties.getStubEndpointSetter( 0 ).setTransportID( adapterRef );
        // Only rv, rvcm and rvcmq select the Rendezvous formatter. Any other value, such as
        // jmsQueue, gets the JMS message formatter with the jms.tibco.ae dynamic formatter.
        if ( isRVTransportType( jmsTransport ) ) {
            operationProperties.getTestEndpointSetter( 0 ).setFormatterID( "Tibco Rendezvous" );
            operationProperties.getStubEndpointSetter( 0 ).setFormatterID( "Tibco Rendezvous" );
        } else {
            operationProperties.getTestEndpointSetter( 0 ).setFormatterID( "JMS_Message" );
            operationProperties.getTestEndpointSetter( 0 ).setDynamicFormatterID( "jms.tibco.ae" );
            operationProperties.getStubEndpointSetter( 0 ).setFormatterID( "JMS_Message" );
            operationProperties.getStubEndpointSetter( 0 ).setDynamicFormatterID( "jms.tibco.ae" );
        }
        // Runs after the transport and formatter are set, so the subclass only has to add headers
        // to endpoint 0.
        populateInvokeAndStubSettings( operationProperties, activity, jmsTransport, parserContext );

        String schemaID = parserContext.getSyncSourceID();
        operationProperties.getPayload( 0 ).setSchema( schemaID );
        // The request root comes from the activity's aeMeta class reference, converted to a schema
        // root.
        operationProperties.getPayload( 0 ).setRoot( processRootID( activity, AE_META ) );
        // A second payload is filled only when the pattern has more than one part, and it takes
        // its root from the endpoint activity's output meta setting.
        if ( operationProperties.getMEPType().size() > 1 ) {
            operationProperties.getPayload( 1 ).setSchema( schemaID );
            operationProperties.getPayload( 1 ).setRoot( processRootID( endPointActivity, AE_AEPALETTE_SHARED_PROPERTIES_OUTPUT_META ) );
        }
    }

    protected abstract void populateInvokeAndStubSettings( EditableMEPProperties operationProperties, ProcessActivity activity, String jmsTransport, RepoNodeParserContext parserContext );

    protected abstract boolean isProducer();

    /**
     * True only for jmsQueue or jmsTopic; the comparison is exact, so a case difference returns
     * false.
     */
    protected boolean isJMSTransportType( String jmsTransport ) {
        if ( jmsTransport.equals( JMS_QUEUE_TRANSPORT ) || jmsTransport.equals( JMS_TOPIC_TRANSPORT ) ) {
            return true;
        }
        return false;
    }

    protected boolean isRVTransportType( String jmsTransport ) {
        if ( jmsTransport.equals( RVCM_TRANSPORT ) || jmsTransport.equals( RV_TRANSPORT ) || jmsTransport.equals( RVCMQ_TRANSPORT ) ) {
            return true;
        }
        return false;
    }

    /**
     * Reads the named setting from the activity and converts the class reference into a schema
     * root name. A missing setting returns null, which is then stored as the payload root.
     */
    private String processRootID( ProcessActivity processActivity, String rootParam ) {
        String rootName = ( String )processActivity.saveState().getConfigurationDetails().get( rootParam );
        if ( rootName != null ) {
            rootName = BWAdaptorUtils.convertClassReferenceToSchemaRoot( rootName );
        }
        return rootName;
    }

}

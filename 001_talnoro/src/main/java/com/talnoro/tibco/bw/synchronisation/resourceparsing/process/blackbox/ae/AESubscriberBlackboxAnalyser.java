/*
 * Configures the test and stub endpoints for an AE subscriber activity, mirroring the publisher
 * analyser with the roles swapped. Here the test side publishes through a header and the stub side
 * subscribes through a configuration. For JMS it also attaches application properties that an
 * earlier parse stored in the context.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.process.blackbox.ae;

import com.talnoro.a3.a3utils.MessageFieldNode;
import com.talnoro.config.Config;
import com.talnoro.ghTester.component.model.EditableMEPProperties;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.RepoNodeParserContext;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.jms.BWJMSUtils;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.jms.JMSAppPropertiesParser;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.model.ProcessActivity;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.rv.BWRVUtils;

import java.util.List;

public class AESubscriberBlackboxAnalyser extends AbstractAEBlackboxAnalyser {

    /**
     * True is passed as the subscribing flag, so without an endpoint activity the operation is
     * IN_ONLY.
     */
    @Override
    protected boolean isProducer() {
        return true;
    }

    @Override
    protected void populateInvokeAndStubSettings( EditableMEPProperties operationProperties, ProcessActivity activity, String jmsTransport, RepoNodeParserContext context ) {
        MessageFieldNode invokeHeader = null;
        Config stubConfig = null;

        // This subject serves both as the RV subject and, in the JMS branch, as the destination
        // name.
        String rvSubject = ( String )activity.saveState().getConfigurationDetails().get( AE_AEPALETTE_SHARED_PROPERTIES_RV_SUBJECT );
        if ( isRVTransportType( jmsTransport ) ) {
            stubConfig = ( Config )BWRVUtils.buildSubscribeConfig( rvSubject, null );
            invokeHeader = ( MessageFieldNode )BWRVUtils.buildPublishHeader( rvSubject, false, null );
        } else {
            String subjectFormatter = "jms.tibco.ae";
            String jmsDestinationName = rvSubject;
            int deliveryMode = BWJMSUtils.getDeliveryModeFromString( ( String )activity.saveState().getConfigurationDetails().get( AE_AEPALETTE_SHARED_PROPERTIES_DELIVERY_MODE ) );
            // Defaults to Queue; only a session factory name equal to TopicConnectionFactory
            // selects Topic.
            String connectionFactoryType = "Queue";
            String sessionConnectionFactoryName = ( String )activity.saveState().getConfigurationDetails().get( AE_AEPALETTE_SHARED_PROPERTIES_JMS_TOPIC_SESSION_CONNECTION_FACTORY );
            if ( "TopicConnectionFactory".equals( sessionConnectionFactoryName ) ) {
                connectionFactoryType = "Topic";
            }
            String exp = ( String )activity.saveState().getConfigurationDetails().get( AE_AEPALETTE_SHARED_PROPERTIES_TIME_TO_LIVE );
            List<JMSAppPropertiesParser.JmsAppProperty> jmsAppProperties = null;
            // The value names an application properties resource, and its parsed property list is
            // looked up in the context's internal objects by that name. The list stays null when
            // the activity has no such setting or the context holds nothing under it.
            String appPropResourceName = ( String )activity.saveState().getConfigurationDetails().get( "ApplicationProperties" );
            if ( appPropResourceName != null ) {
                jmsAppProperties = ( List<JMSAppPropertiesParser.JmsAppProperty> )context.getInternalObjects().get( appPropResourceName );
            }
            stubConfig = ( Config )BWJMSUtils.buildSubscribeConfig( subjectFormatter, jmsDestinationName, connectionFactoryType, null, null, null );
            // Delivery mode and time to live come from the activity. The application properties
            // list, which may be null, is added to the published header.
            invokeHeader = ( MessageFieldNode )BWJMSUtils.buildPublishHeader( subjectFormatter, deliveryMode, exp, 0, false, jmsDestinationName, connectionFactoryType, null, jmsAppProperties );
        }
        if ( invokeHeader != null ) {
            operationProperties.getTestEndpointSetter( 0 ).setHeader( invokeHeader );
        }
        if ( stubConfig != null ) {
            operationProperties.getStubEndpointSetter( 0 ).setHeader( stubConfig );
        }
    }
}

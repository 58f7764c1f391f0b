/*
 * Configures the test and stub endpoints for an AE publisher activity. The test side gets a
 * subscribe configuration and the stub side a publish header, both built for RV or JMS from the
 * activity's saved configuration.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.process.blackbox.ae;

import com.talnoro.a3.a3utils.MessageFieldNode;
import com.talnoro.config.Config;
import com.talnoro.ghTester.component.model.EditableMEPProperties;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.RepoNodeParserContext;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.jms.BWJMSUtils;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.model.ProcessActivity;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.rv.BWRVUtils;

public class AEPublisherBlackboxAnalyser extends AbstractAEBlackboxAnalyser {

    /**
     * False is passed to setOperationMEPType as the subscribing flag, so without an endpoint
     * activity the operation is OUT_ONLY.
     */
    @Override
    protected boolean isProducer() {
        return false;
    }

    @Override
    protected void populateInvokeAndStubSettings( EditableMEPProperties operationProperties, ProcessActivity activity, String jmsTransport, RepoNodeParserContext context ) {
        MessageFieldNode stubHeader = null;
        Config invokeConfig = null;

        // The RV subject setting doubles as the JMS destination name in the non-RV branch.
        String rvSubject = ( String )activity.saveState().getConfigurationDetails().get( AE_AEPALETTE_SHARED_PROPERTIES_RV_SUBJECT );
        if ( isRVTransportType( jmsTransport ) ) {
            invokeConfig = ( Config )BWRVUtils.buildSubscribeConfig( rvSubject, null );
            stubHeader = ( MessageFieldNode )BWRVUtils.buildPublishHeader( rvSubject, false, null );
        } else {
            String subjectFormatter = "jms.tibco.ae";
            String jmsDestinationName = rvSubject;
            int deliveryMode = BWJMSUtils.getDeliveryModeFromString( ( String )activity.saveState().getConfigurationDetails().get( AE_AEPALETTE_SHARED_PROPERTIES_DELIVERY_MODE ) );
            // Queue is the default. Only a session connection factory named exactly
            // TopicConnectionFactory switches it to Topic, so a missing setting stays Queue.
            String connectionFactoryType = "Queue";

            String sessionConnectionFactoryName = ( String )activity.saveState().getConfigurationDetails().get( AE_AEPALETTE_SHARED_PROPERTIES_JMS_TOPIC_SESSION_CONNECTION_FACTORY );
            if ( "TopicConnectionFactory".equals( sessionConnectionFactoryName ) ) {
                connectionFactoryType = "Topic";
            }

            String exp = ( String )activity.saveState().getConfigurationDetails().get( AE_AEPALETTE_SHARED_PROPERTIES_TIME_TO_LIVE );

            invokeConfig = ( Config )BWJMSUtils.buildSubscribeConfig( subjectFormatter, jmsDestinationName, connectionFactoryType, null, null, null );
            // The time to live string is passed through unparsed, and no application properties
            // are attached to the publish header.
            stubHeader = ( MessageFieldNode )BWJMSUtils.buildPublishHeader( subjectFormatter, deliveryMode, exp, 0, false, jmsDestinationName, connectionFactoryType, null, null );
        }
        // Headers are set only when the builders returned something; otherwise endpoint 0 keeps
        // whatever header it already had.
        if ( stubHeader != null ) {
            operationProperties.getStubEndpointSetter( 0 ).setHeader( stubHeader );
        }
        if ( invokeConfig != null ) {
            operationProperties.getTestEndpointSetter( 0 ).setHeader( invokeConfig );
        }
    }

}

/*
 * Static helpers that turn JMS settings read from BW resources into tester configuration: a
 * subscribe config of header keys, a delivery mode integer and a publish header tree.
 * buildPublishHeader takes property definitions produced by JMSAppPropertiesParser and declares
 * each one as a message property with an empty value.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.jms;

import com.talnoro.a3.a3core.DefaultMessage;
import com.talnoro.a3.a3core.MessageField;
import com.talnoro.a3.a3utils.MessageFieldConversionUtils;
import com.talnoro.a3.a3utils.MessageFieldNode;
import com.talnoro.a3.a3utils.MessageProperty;
import com.talnoro.a3.jms.utils.JMSMessageHeaders;
import com.talnoro.a3.jms.utils.JMSUtils;
import com.talnoro.a3.tibco.ems.EMSConstants;
import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;

import java.util.List;

import javax.jms.DeliveryMode;

public class BWJMSUtils
{
	 public final static String APP_PROPERTIES = "ApplicationProperties"; //$NON-NLS-1$
	 
	 /**
	  * Builds a flat config keyed by JMS header names. The subscription is stored as non-durable,
	  * with an empty selector and subscription name and with participation set to the EMS
	  * participate constant.
	  */
	 public static Config buildSubscribeConfig(String jmsMessageType, String destination, String destinationType, String durableName, String selector, String replyDestination){
			Config stubHeaderConfig = new SimpleXMLConfig();
			stubHeaderConfig.set("JMSDestination", destination);
			stubHeaderConfig.set("JMSReply-To",replyDestination);
			stubHeaderConfig.set("JMSDestinationType",destinationType);
			stubHeaderConfig.set("MessageType",jmsMessageType);
			stubHeaderConfig.set("durableSubscription", String.valueOf(false));
			if (selector == null) selector = "";
			if (durableName == null) durableName = "";
			stubHeaderConfig.set("messageSelector", "");
			stubHeaderConfig.set("durableSubscriptionName", "");
			stubHeaderConfig.set("watchParticipate", EMSConstants.PARTICIPATE);
			return stubHeaderConfig;
		}
	 /**
	  * Only "Persistent" or "2" map to PERSISTENT. Anything else, including "1" or null, gives
	  * NON_PERSISTENT, and the literal-first equals never throws on null.
	  */
	 public static int getDeliveryModeFromString(String jmsDeliveryMode){
		 if ("Persistent".equals(jmsDeliveryMode) || "2".equals(jmsDeliveryMode)) return DeliveryMode.PERSISTENT;

		 return DeliveryMode.NON_PERSISTENT;

	 }
	 public static MessageFieldNode buildPublishHeader(String jmsMessageType, int jmsDeliveryMode, String jmsExpiration,
			 int jmsPriority, boolean jmsUseTemporaryQueue, String destination, String destinationType, String replyDestination,
			 List<JMSAppPropertiesParser.JmsAppProperty> appProps) {

		MessageField field = new MessageField();
		DefaultMessage message = new DefaultMessage();

		JMSMessageHeaders headers = new JMSMessageHeaders();

		headers.setDestinationName(destination);
    	// The reply destination is set only when present, leaving the headers' own default
    	// otherwise.
    	if (replyDestination != null) headers.setReplyDestinationName(replyDestination);
		headers.setDestinationType(destinationType);

		headers.setDeliveryMode(jmsDeliveryMode);
		headers.setPriority(jmsPriority);
		headers.setTimeToLive(jmsExpiration);
		headers.setCreateTemporary(jmsUseTemporaryQueue);
		
		MessageProperty[] properties = null;		
		// A null list leaves properties null, while an empty list gives a zero-length array. Each
		// entry takes its name and the primitive type code of its PropertyType.
		if (appProps != null) {
			properties = new MessageProperty[appProps.size()];
			for (int i = 0; i < appProps.size(); i++) {
				JMSAppPropertiesParser.JmsAppProperty jap = appProps.get(i);
				properties[i] = new MessageProperty(jap.getPropertyName(), jap.getType().getPrimitiveType(), "");
			}
		}

		JMSUtils.populateJMSMessageHeader(message, headers, properties, jmsMessageType, true);

		// The populated message is wrapped in a field and converted into a node tree for the
		// caller.
		field.setValue(message);
		MessageFieldNode node = MessageFieldConversionUtils.createMessageFieldNode(field);

		return node;
	}
}

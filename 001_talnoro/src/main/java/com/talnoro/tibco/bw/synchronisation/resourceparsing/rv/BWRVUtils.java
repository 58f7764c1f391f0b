/*
 * Builds Rendezvous header data in two shapes: a Config holding subject and replySubject for
 * subscribing, and a MessageFieldNode tree for publishing. The publish header is an unnamed
 * MESSAGE root with subject and generateInbox children, and a third replySubject child only when a
 * reply subject is given. The two methods share no state and can be called in any order.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.rv;

import com.talnoro.a3.a3utils.MessageFieldNode;
import com.talnoro.a3.a3utils.MessageFieldNodes;
import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.type.NativeTypes;

public class BWRVUtils {

	public static Config buildSubscribeConfig(String subject, String replySubject) {
		Config stubHeaderConfig = new SimpleXMLConfig();
		stubHeaderConfig.set("subject", subject);
		stubHeaderConfig.set("replySubject", replySubject);
		return stubHeaderConfig;
	}
	
	public static MessageFieldNode buildPublishHeader(String subject, boolean generateInbox, String replySubject) {
		
		MessageFieldNode invokeHeader = MessageFieldNodes.create("", NativeTypes.MESSAGE.getInstance());
		
		MessageFieldNode subjectChild = MessageFieldNodes.create("subject", NativeTypes.STRING.getInstance());
		// The subject is set as both the field's expression and its value, with the STRING type
		// for each; the other children follow the same pattern.
		subjectChild.setExpression(subject, NativeTypes.STRING.getInstance());
		subjectChild.setValue(subject, NativeTypes.STRING.getInstance());		
		
		MessageFieldNode inboxChild = MessageFieldNodes.create("generateInbox", NativeTypes.STRING.getInstance());
		inboxChild.setExpression(generateInbox, NativeTypes.STRING.getInstance());
		inboxChild.setValue(generateInbox, NativeTypes.STRING.getInstance());		
		
		invokeHeader.addChild(subjectChild);
		invokeHeader.addChild(inboxChild);
		
		// The reply subject is optional here. With null the header keeps just two children,
		// whereas buildSubscribeConfig sets the replySubject key either way.
		if(replySubject!=null) {
			MessageFieldNode replyChild = MessageFieldNodes.create("replySubject", NativeTypes.STRING.getInstance());
			replyChild.setExpression(replySubject, NativeTypes.STRING.getInstance());
			replyChild.setValue(replySubject, NativeTypes.STRING.getInstance());		
			
			invokeHeader.addChild(replyChild);
			
		}
		
		
		return invokeHeader;
		
		
	}
}

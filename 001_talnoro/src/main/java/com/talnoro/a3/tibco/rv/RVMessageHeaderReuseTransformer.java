package com.talnoro.a3.tibco.rv;

import com.talnoro.a3.a3utils.MessageFieldNode;
import com.talnoro.a3.a3utils.extensions.messagereusetransformers.AbstractMessageHeaderReuseTransformer;

import java.util.Map;

/**
 * Turns an RV reply subject that points at an inbox into a generateInbox flag, so a fresh inbox is
 * used when the message is sent.
 */
public class RVMessageHeaderReuseTransformer extends AbstractMessageHeaderReuseTransformer {

	private static final String RV_REPLY_SUBJECT = "/replySubject";

    @Override
    protected void applyManualMandatoryTransformations(Map<String, MessageFieldNode> flattenedMessage) {
        //RV reserves a special temporary naming space called "_INBOX" 
        //and RV regenerates _INBOX names whenever required.
        //To do this we need a special field called generateInbox field and 
        //set the value of this field to true and replySubject to "_INBOX"
        //To simulate the same, when the replySubject is set to "_INBOX",
        //a dummy header field (generateInbox) is added to the transformation script.
        //At runtime it sets the replySubject field as described above.
        
        if (flattenedMessage.containsKey(RV_REPLY_SUBJECT)) {
            MessageFieldNode replySubject = flattenedMessage.get(RV_REPLY_SUBJECT);
            // String.valueOf turns a null expression into "null" instead of throwing. Upper-casing
            // makes "_inbox..." match as well.
            String value = String.valueOf(replySubject.getExpression()).toUpperCase();

            if (value.startsWith( "_INBOX" )) {
                // The same node is renamed and its expression replaced while its type is kept.
                // RVTransport.compile creates a new inbox when it sees generateInbox set to true.
                replySubject.setName("generateInbox");
                replySubject.setExpression("true", replySubject.getType());
            }
        }
	}

}

/**
 * Stand-in for the host tool's JMS header-reuse transformer: when the host reuses a received header for a new
 * message, a reply-to naming a temporary destination (one whose name starts with a prefix of getTempPrefix) is
 * cleared, since that destination dies with the connection that made it.
 */
package com.talnoro.a3.jms;

import java.util.Map;

import com.talnoro.a3.a3utils.MessageFieldNode;
import com.talnoro.a3.a3utils.extensions.messagereusetransformers.AbstractMessageHeaderReuseTransformer;

public abstract class JMSMessageHeaderReuseTransformer extends AbstractMessageHeaderReuseTransformer {

	protected abstract String[] getTempPrefix();

	@Override
	protected void applyManualMandatoryTransformations(Map<String, MessageFieldNode> flattenedMessage) {
		MessageFieldNode replyTo = flattenedMessage.get("/JMSReplyTo");
		if (replyTo == null || replyTo.getExpression() == null) {
			return;
		}
		for (String prefix : getTempPrefix()) {
			if (String.valueOf(replyTo.getExpression()).startsWith(prefix)) {
				replyTo.setExpression("", replyTo.getType());
				return;
			}
		}
	}
}

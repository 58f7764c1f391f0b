package com.talnoro.a3.a3utils.fieldactions;

import java.text.ParseException;

import com.talnoro.a3.a3utils.MessageCompilationUtils.MessageCompilationResults;
import com.talnoro.a3.a3utils.MessageFieldNode;
import com.talnoro.a3.a3utils.NodeFormatterSession;
import com.talnoro.fieldactions.ActionResult;
import com.talnoro.fieldactions.ActionResultCollection;
import com.talnoro.fieldactions.FieldActionCategory;
import com.talnoro.fieldactions.FieldActionProcessingContext;

/**
 * Stand-in for the host tool's run of a message definition's field actions. The plain host's
 * field actions are the node's expression (VALUE: its tags resolved) and its type (VALIDATE: the
 * value must convert to it); it has no store actions.
 */
public final class MessageProcessingUtils {

	private MessageProcessingUtils() {
	}

	/**
	 * A copy of the definition with the values of this run. The compile problems and every value
	 * that fails its type go into the results (COMPILE and FATAL).
	 */
	public static MessageFieldNode processFieldActions(MessageFieldNode node, FieldActionProcessingContext context, NodeFormatterSession session,
			ActionResultCollection results, MessageCompilationResults compilationResults) {
		for (String problem : compilationResults.getProblems()) {
			results.add(new ActionResult(ActionResultCollection.ResultLevel.COMPILE, problem));
		}
		return X_process(node, context, session, results);
	}

	private static MessageFieldNode X_process(MessageFieldNode node, FieldActionProcessingContext context, NodeFormatterSession session,
			ActionResultCollection results) {
		MessageFieldNode copy = new MessageFieldNode(node.getName(), node.getType());
		copy.setMetaType(node.getMetaType());
		Object value = node.getExpression();
		if (context.isActionFlag(FieldActionCategory.VALUE)) {
			value = session.format(value);
		}
		if (value != null && node.getType() != null && context.isActionFlag(FieldActionCategory.VALIDATE)) {
			try {
				node.getType().valueOf(value);
			} catch (ParseException e) {
				results.add(new ActionResult(ActionResultCollection.ResultLevel.FATAL, node.getName() + ": '" + value + "' is not a valid " + node.getType()));
			}
		}
		copy.setExpression(value, node.getType());
		for (MessageFieldNode child : node.getChildren()) {
			copy.addChild(X_process(child, context, session, results));
		}
		return copy;
	}
}

package com.talnoro.ghTester.runtime.actions;

import com.talnoro.a3.a3core.A3Message;
import com.talnoro.a3.a3core.Message;
import com.talnoro.a3.a3core.MessageField;
import com.talnoro.a3.a3utils.MessageFieldNode;
import com.talnoro.ghTester.engine.Action;
import com.talnoro.ghTester.engine.Node;
import com.talnoro.ghTester.engine.TaskControl;
import com.talnoro.ghTester.runtime.TestTask;

/**
 * Stand-in for the host tool's action that checks a received message (held in a variable) against
 * the expected header and body. A field whose expected node has an expression must have that text.
 * With only store actions asked for, a part is not checked (the plain host has no store actions).
 * No received message fails the run.
 */
public class ValidateAction implements Action {

	private final String m_messageVar;
	private final MessageFieldNode m_header;
	private final MessageFieldNode m_body;
	private boolean m_onlyStoreActionsOnHeader;
	private boolean m_onlyStoreActions;

	public ValidateAction(String messageVar, MessageFieldNode header, MessageFieldNode body) {
		m_messageVar = messageVar;
		m_header = header;
		m_body = body;
	}

	public void setOnlyStoreActionsOnHeader(boolean onlyStoreActions) {
		m_onlyStoreActionsOnHeader = onlyStoreActions;
	}

	public void setOnlyStoreActions(boolean onlyStoreActions) {
		m_onlyStoreActions = onlyStoreActions;
	}

	@Override
	public TaskControl execute(TestTask task, Node<Action> subActions) {
		Object received = task.getContext().getVariableValue(m_messageVar);
		boolean valid = received instanceof A3Message;
		if (valid && !m_onlyStoreActionsOnHeader) {
			valid = X_matches(m_header, ((A3Message) received).getHeader());
		}
		if (valid && !m_onlyStoreActions) {
			valid = X_matches(m_body, ((A3Message) received).getBody());
		}
		if (!valid) {
			task.setIterationStatus(2);
			return task.getFailAction();
		}
		return TaskControl.NEXT_ACTION;
	}

	private static boolean X_matches(MessageFieldNode expected, Message received) {
		if (expected == null) {
			return true;
		}
		for (MessageFieldNode node : expected.getChildren()) {
			MessageField field = received == null ? null : received.getChild(node.getName());
			if (node.getExpression() != null && (field == null || !String.valueOf(node.getExpression()).equals(String.valueOf(field.getValue())))) {
				return false;
			}
		}
		return true;
	}
}

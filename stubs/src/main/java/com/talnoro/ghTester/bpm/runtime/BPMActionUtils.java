package com.talnoro.ghTester.bpm.runtime;

import com.talnoro.a3.a3utils.MessageFieldNode;
import com.talnoro.ghTester.bpm.core.BPMActionDefinition;
import com.talnoro.ghTester.engine.Action;
import com.talnoro.ghTester.engine.Node;
import com.talnoro.ghTester.gui.CompileContext;
import com.talnoro.ghTester.runtime.actions.FilterLoopAction;
import com.talnoro.ghTester.runtime.actions.ValidateAction;

/**
 * Stand-in for the host tool's helpers that compile BPM action definitions.
 */
public final class BPMActionUtils {

	private BPMActionUtils() {
	}

	/** The name of the variable that holds the message of the action. */
	public static String createMessageContextID(CompileContext context, BPMActionDefinition<?, ?> definition) {
		return "message." + definition.getID();
	}

	public static boolean isDisableValidation(CompileContext context) {
		return context.isDisableValidation();
	}

	/** Adds the filter loop that runs the receiving action under the parent. */
	public static void setupFilter(Node<Action> parent, BPMActionDefinition<?, ?> definition, String messageVar, String retryTimeout,
			FilterLoopAction.FilterLoopControlledAction action, MessageFieldNode header, MessageFieldNode body) {
		parent.addNode(new FilterLoopAction(action));
	}

	/** The action that checks the received message held in the variable against the expected header and body. */
	public static ValidateAction setupValidate(BPMActionDefinition<?, ?> definition, String messageVar, MessageFieldNode header, MessageFieldNode body) {
		return new ValidateAction(messageVar, header, body);
	}
}

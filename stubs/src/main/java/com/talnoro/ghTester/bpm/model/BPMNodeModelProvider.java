package com.talnoro.ghTester.bpm.model;

import java.util.Collection;

import com.talnoro.a3.messagetype.MessageType;
import com.talnoro.ghTester.bpm.core.BPMActionDefinition;
import com.talnoro.ghTester.engine.Action;
import com.talnoro.ghTester.engine.Node;
import com.talnoro.ghTester.gui.CompileContext;

/**
 * Stand-in for the host tool's BPM provider: a BPM server resource that gives the model its
 * editors offer, its search capabilities and header types, and compiles BPM action definitions
 * into runtime actions.
 */
public interface BPMNodeModelProvider {

	BPMNodeModel getModel();

	Collection<? extends Collection<String>> getSearchOperators();

	Collection<String> getTaskSearchParameters();

	Collection<String> getCaseSearchParameters();

	MessageType getTaskHeader();

	MessageType getCaseHeader();

	/** Adds the runtime actions of the definition under the parent; false if it added none. */
	boolean appendDefinitionActions(BPMActionDefinition<?, ?> actionDefinition, Node<Action> parent, CompileContext context);

	boolean isProcedureSupported();

	boolean isQueueSupported();

	boolean isModelFromBoundEnv();
}

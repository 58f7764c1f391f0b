package com.talnoro.a3.a3utils.extensions.messagecompilation;

import com.talnoro.a3.a3utils.MessageCompilationUtils.MessageCompilationResults;
import com.talnoro.a3.a3utils.MessageFieldNode;

/**
 * Stand-in for the host tool's extension that runs before a message definition is compiled:
 * precompile hands the definition to doPreCompilation when the extension is interested in it.
 */
public abstract class AbstractMessagePrecompiler {

	public static final String EXTENSION_POINT_ID = "com.talnoro.a3.a3utils.messageprecompiler";

	/** What the host calls for each message definition it compiles. */
	public final void precompile(MessageFieldNode messageDefinition, MessageCompilationResults results) {
		if (isInterested(messageDefinition)) {
			doPreCompilation(messageDefinition, results);
		}
	}

	protected abstract void doPreCompilation(MessageFieldNode messageDefinition, MessageCompilationResults results);

	protected abstract boolean isInterested(MessageFieldNode messageDefinition);
}

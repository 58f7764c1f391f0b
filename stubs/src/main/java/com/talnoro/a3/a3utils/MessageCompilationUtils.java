package com.talnoro.a3.a3utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host tool's compilation of message definitions: it checks a definition once,
 * before runs, and keeps the problems it found for each run to report.
 */
public final class MessageCompilationUtils {

	private MessageCompilationUtils() {
	}

	/** What compiling a message definition found. */
	public static class MessageCompilationResults {

		private final List<String> m_problems = new ArrayList<String>();

		public List<String> getProblems() {
			return m_problems;
		}
	}

	/** Every node of the definition needs a name and a type. */
	public static MessageCompilationResults compileMessage(MessageFieldNode node) {
		MessageCompilationResults results = new MessageCompilationResults();
		X_compile(node, "", results);
		return results;
	}

	private static void X_compile(MessageFieldNode node, String parentPath, MessageCompilationResults results) {
		String path = parentPath + "/" + node.getName();
		if (node.getName() == null || node.getType() == null) {
			results.getProblems().add(path + ": a field needs a name and a type");
		}
		for (MessageFieldNode child : node.getChildren()) {
			X_compile(child, path, results);
		}
	}
}

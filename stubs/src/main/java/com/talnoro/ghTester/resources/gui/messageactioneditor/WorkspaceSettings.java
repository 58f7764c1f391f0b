package com.talnoro.ghTester.resources.gui.messageactioneditor;

/**
 * Stand-in for the host tool's workspace settings of the message editor; the plain stand-in has
 * none beyond the shared instance.
 */
public final class WorkspaceSettings {

	private static final WorkspaceSettings INSTANCE = new WorkspaceSettings();

	private WorkspaceSettings() {
	}

	public static WorkspaceSettings getInstance() {
		return INSTANCE;
	}
}

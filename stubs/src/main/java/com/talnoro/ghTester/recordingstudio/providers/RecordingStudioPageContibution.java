/** Stand-in for the host tool's contribution to an infrastructure component's Recording Studio page: its component and what applying changes does. */
package com.talnoro.ghTester.recordingstudio.providers;

import java.awt.Component;

import com.talnoro.ghTester.architectureschool.model.InfrastructureComponentEditor;

public interface RecordingStudioPageContibution {

	Component getComponent(InfrastructureComponentEditor editor);

	void applyChanges();
}

package com.talnoro.ghTester.gui;

import com.talnoro.config.Config;
import com.talnoro.ghTester.gui.resourceviewer.ResourceViewer;
import com.talnoro.ghTester.project.core.Project;
import com.talnoro.tags.TagDataStore;

/**
 * Stand-in for the host tool's editable resource: an item of a project that saves and restores
 * its state as a Config and may offer an editor.
 */
public interface EditableResource {

	String getID();

	void setID(String id);

	String getType();

	String getVersion();

	Project getProject();

	TagDataStore getTagDataStore();

	EditableResource create(Project project);

	void saveResourceState(Config config);

	void restoreResourceState(Config config, ResourceDeserialisationContext context);

	ResourceViewer getResourceViewer();

	boolean hasResourceViewer();

	String getDisplayDescription();
}

package com.talnoro.ghTester.editableresources.model;

import com.talnoro.ghTester.gui.EditableResource;
import com.talnoro.ghTester.project.core.Project;

/**
 * Stand-in for the host tool's recogniser of locations from which a resource can be built.
 */
public interface EditableResourceLocationRecognition {

	boolean isSupportedLocation(String location);

	EditableResource buildResource(Project project, String location);
}

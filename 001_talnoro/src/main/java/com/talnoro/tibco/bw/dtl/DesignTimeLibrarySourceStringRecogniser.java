/*
 * Lets a plain file path be recognised as a design-time library and turned into a resource.
 * isSupportedLocation decides whether a string qualifies, and buildResource stores the path and
 * repository type in the same keys the editor's save uses.
 */
package com.talnoro.tibco.bw.dtl;

import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.ghTester.editableresources.model.EditableResourceLocationRecognition;
import com.talnoro.ghTester.gui.EditableResource;
import com.talnoro.ghTester.project.core.Project;

import java.io.File;

public class DesignTimeLibrarySourceStringRecogniser implements EditableResourceLocationRecognition {
	
	@Override
	public EditableResource buildResource(final Project project, final String sourceString) {
		DesignTimeLibraryEditableResource container = new DesignTimeLibraryEditableResource(project);
		File file = new File(sourceString);
		
		Config config = new SimpleXMLConfig("connection"); //$NON-NLS-1$
		// Same repository type the editor writes through X_getSelectedType.
		short type = 104;
		config.set("RepositoryType", type);
		// The absolute path is stored, so a relative source string is resolved against the process
		// working directory when the resource is built.
		config.set("path", file.getAbsolutePath());
		
		container.restoreConnectionState(config);
		
		return container;
	}
	
	@Override
	public boolean isSupportedLocation(final String sourceString) {
		if (sourceString == null) {
			return false;
		}
		
		File file = new File(sourceString);
		
		if (file.exists()) {
			// Suffix is ".projlib" including the dot, and the file must already exist. Null input
			// returns false.
			if (file.getAbsolutePath().endsWith(".projlib")) {
				return true;
			}
		}
		
		return false;
	}
}

/*
 * Builds a TRAFileResource from a connect string by storing the converted path in a fresh config
 * and restoring the resource from it. isSupportedLocation decides which strings qualify by their
 * endings.
 */
package com.talnoro.tibco.trafile;

import com.talnoro.a3.a3utils.files.TaggedFilePathUtils;
import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.ghTester.editableresources.model.EditableResourceLocationRecognition;
import com.talnoro.ghTester.gui.EditableResource;
import com.talnoro.ghTester.gui.ResourceDeserialisationContext;
import com.talnoro.ghTester.project.core.Project;

public class TRAFileRecognitition implements EditableResourceLocationRecognition {

	@Override
	public EditableResource buildResource(Project project, String connectString) {
		Config config = new SimpleXMLConfig();

		// The stored path is the project form of the string, not the raw input.
		connectString = TaggedFilePathUtils.asProjectPath( connectString );

		config.set(TRAFileResource.PATH, connectString);

		TRAFileResource resource = new TRAFileResource(project);

		// The config holds only PATH, so host and port take their defaults, "localhost" and
		// "5670".
		resource.restoreResourceState(
										config,
										ResourceDeserialisationContext.createDefaultContext()
										);

		return resource;
	}

	/**
	 * Accepts any file with the '.tra' extension or ending in properties.cfg.
	 */
	@Override
	public boolean isSupportedLocation(String connectString) {
		// Case-sensitive: "engine.TRA" is rejected, while "myproperties.cfg" is accepted.
		if (connectString.endsWith(".tra")
			|| connectString.endsWith("properties.cfg")
			) {
				return true;
		}
		return false;
	}
}

/*
 * Turns a filesystem location into a BusinessWorks project resource with its connection config. A
 * directory, or a path that does not exist, becomes a project folder connection (103), and an
 * existing file becomes a single repository file (101). For folders, every design-time library
 * alias found under the location becomes an unlinked library reference.
 */
package com.talnoro.tibco.bw.editableresource;

import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.ghTester.editableresources.model.EditableResourceLocationRecognition;
import com.talnoro.ghTester.gui.EditableResource;
import com.talnoro.ghTester.gui.ResourceReference;
import com.talnoro.ghTester.project.core.Project;
import com.talnoro.tibco.bw.BWUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BWEditableResourceSourceStringRecogniser implements
		EditableResourceLocationRecognition {
	
	
	@Override
	public EditableResource buildResource(Project project, String sourceString) {
		BWProjectEditableResource editableResource;
		editableResource = new BWProjectEditableResource(project);
		final File file = new File(sourceString);
		Config config = new SimpleXMLConfig("connection");
		
		// 103 = project folder, 101 = single repository file
		short type = 103;
		// isFile is false both for directories and for paths that do not exist, so both keep type
		// 103.
		if(file.isFile()){
			type = 101;
		}
		config.set("RepositoryType", type);
		config.set("path", file.getAbsolutePath());
		
		if(type == 103){
			// Each alias gets a reference from ResourceReference.createEmpty, so the user still
			// has to link each library to a resource.
			List<String> aliases = BWUtils.getDesignTimeLibraryAliases(sourceString);
			List<DesignTimeLibraryRef> designTimeLibraries = new ArrayList<DesignTimeLibraryRef>();
			if(aliases.size() > 0){
				for(String alias:aliases){
					designTimeLibraries.add(new DesignTimeLibraryRef(alias, ResourceReference.createEmpty(alias)));
				}
			}
			// Set even when the list is empty, which replaces any earlier list; single-file
			// repositories never reach this.
			editableResource.setDesignTimeLibraries(designTimeLibraries);
		
		}
		
		editableResource.restoreConnectionState(config);
		return editableResource;
	}

	/**
	 * Accepts an existing folder containing vcrepo.dat or an existing .dat file
	 */
	@Override
	public boolean isSupportedLocation(String sourceString) {
		final File file = new File(sourceString);
		if(file.exists()){
			if(file.isDirectory()){
				File vcrepo = new File(file, "vcrepo.dat");
				return vcrepo.exists();
			}else{
				// Only the suffix is checked; the file's contents are not read.
				return file.getAbsolutePath().endsWith(".dat");
			}
		}
		
		return false;
	}

}

/*
 * Project resource pointing at a design-time library (.projlib) file. Its connection state carries
 * the file path under the key path; the editor and the source-string recogniser write it, and this
 * class reads it back for the library path and display name. When no state has been saved, both
 * fall back to the application item name.
 */
package com.talnoro.tibco.bw.dtl;

import com.talnoro.ghTester.applicationmodel.ApplicationModelUtils;
import com.talnoro.ghTester.gui.EditableResource;
import com.talnoro.ghTester.gui.resourceviewer.ResourceViewer;
import com.talnoro.ghTester.project.core.Project;
import com.talnoro.tibco.bw.common.BWProjectContainerEditableResource;
import com.talnoro.utils.FileUtilities;

import java.io.File;
import java.util.Set;

public class DesignTimeLibraryEditableResource extends BWProjectContainerEditableResource {
	
	public static final String TEMPLATE_TYPE = "dtl_resource";

	
	public DesignTimeLibraryEditableResource(Project project) {
		super(project);
	}

	@Override
	public EditableResource create(Project project) {
		return new DesignTimeLibraryEditableResource(project);
	}

	@Override
	public String getType() {
		return TEMPLATE_TYPE;
	}

	@Override
	public String getVersion() {
		return "1.0";
	}

	@Override
	public ResourceViewer getResourceViewer() {
		return new DesignTimeLibraryResourceEditor(this);
	}

	@Override
	public boolean hasResourceViewer() {
		return true;
	}
	
	public String getLibraryPath() {
		// Without saved connection state, the application item name stands in for the path.
		if(saveConnectionState() != null) {
			String path = saveConnectionState().getString("path");
			return path;
		}
		return ApplicationModelUtils.getApplicationItemName(this);
	}
		
	public String getDisplayDescription() {
		
		if (saveConnectionState() != null) {
			String path = saveConnectionState().getString("path");
			// Example: with separator / and path /libs/common.projlib, the text after the last
			// separator is common.projlib, which is then passed to FileUtilities.trimExtension.
			return FileUtilities.trimExtension(path.substring(path.lastIndexOf(File.separator) + 1, path.length()));
		}
		return ApplicationModelUtils.getApplicationItemName(this);
	}
	

	@Override
	public Set<String> getDirectReferenceTypes() {
		// Adds to the parent's set so this resource may also reference BW project resources.
		Set<String> directReferenceTypes = super.getDirectReferenceTypes();
		directReferenceTypes.add("bw_project_resource");			
		return directReferenceTypes;
	}
}

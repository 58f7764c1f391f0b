package com.talnoro.ghTester.applicationmodel;

import com.talnoro.ghTester.gui.EditableResource;

/**
 * Stand-in for the host tool's helpers on the application model.
 */
public final class ApplicationModelUtils {

	private ApplicationModelUtils() {
	}

	/** The name of the resource's item in its project, or null when it is in none. */
	public static String getApplicationItemName(EditableResource resource) {
		if (resource.getProject() == null) {
			return null;
		}
		IApplicationItem item = resource.getProject().getApplicationModel().getItem(resource.getID());
		return item != null ? item.getName() : null;
	}
}

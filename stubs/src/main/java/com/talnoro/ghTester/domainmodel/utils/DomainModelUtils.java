package com.talnoro.ghTester.domainmodel.utils;

import com.talnoro.ghTester.applicationmodel.IApplicationItem;
import com.talnoro.ghTester.applicationmodel.IApplicationModel;
import com.talnoro.ghTester.project.core.Project;

/**
 * Stand-in for the host tool's domain model helpers.
 */
public final class DomainModelUtils {

	private DomainModelUtils() {
	}

	/** The physical item the logical item is bound to in the project, or null. */
	public static IApplicationItem getPhysicalItem(String logicalID, Project project) {
		IApplicationModel model = project.getApplicationModel();
		String physicalID = model.getBinding(logicalID);
		return physicalID == null ? null : model.getItem(physicalID);
	}
}

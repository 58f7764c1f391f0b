/** Stand-in for the host tool's helpers of logical components: the type of a logical item of the project's application model. */
package com.talnoro.ghTester.domainmodel.utils;

import com.talnoro.ghTester.applicationmodel.IApplicationItem;
import com.talnoro.ghTester.project.core.Project;

public final class LogicalComponentUtils {

	private LogicalComponentUtils() {
	}

	/** The item's type, or null when there is no such item. */
	public static String getLogicalItemType(String logicalID, Project project) {
		IApplicationItem item = project.getApplicationModel().getItem(logicalID);
		return item == null ? null : item.getType();
	}
}

/*
 * Supplies fixed display metadata for BusinessWorks project resources. The description and
 * new-item text come from GHMessages, the type name from BWConstants, the group is "External
 * Resources" and the icon is a classpath image path.
 */
package com.talnoro.tibco.bw.editableresource;

import com.talnoro.ghTester.editableresources.model.EditableResourceTypeDescriptor;
import com.talnoro.tibco.bw.BWConstants;
import com.talnoro.tibco.nls.GHMessages;

public class BWProjectResourceDescriptor implements EditableResourceTypeDescriptor {

	@Override
	public String getDisplayDescription() {
		return GHMessages.BWProjectResourceDescriptor_connToBwProj;
	}

	@Override
	public String getDisplayType() {
		return BWConstants.BUSINESS_WORKS_NAME;
	}

	@Override
	public String getDisplayTypeForTitle() {
		// The title text is the same as the display type.
		return getDisplayType();
	}

	@Override
	public String getNewItemText() {
		return GHMessages.BWProjectResourceDescriptor_newItemText;
	}

	@Override
	public String getGroupName() {
		return "External Resources";
	}
	@Override
	public String getIconURL() {
		return "com/talnoro/tibco/bw/images/16x16_tibcobusinessworks.png";
	}
}

/*
 * Supplies the fixed labels, group name and icon path under which the design-time library resource
 * type is listed. The title reuses the display type, so changing BWConstants.DTL_NAME changes
 * both.
 */
package com.talnoro.tibco.bw.dtl;

import com.talnoro.ghTester.editableresources.model.EditableResourceTypeDescriptor;
import com.talnoro.tibco.bw.BWConstants;
import com.talnoro.tibco.nls.GHMessages;

public class DesignTimeLibraryResourceDescriptor implements EditableResourceTypeDescriptor {

	
	public String getDisplayDescription() {
		return GHMessages.DesignTimeLibraryResourceDescriptor_refToBwDesignTimLib;
	}

	@Override
	public String getDisplayType() {
		return BWConstants.DTL_NAME;
	}

	@Override
	public String getDisplayTypeForTitle() {
		return getDisplayType();
	}

	@Override
	public String getNewItemText() {
		return BWConstants.DTL_NEW_TEXT;
	}

	@Override
	public String getGroupName() {
		return "External Resources";
	}
 
	@Override
	public String getIconURL() {
		return "com/talnoro/tibco/bw/images/16x16_tibcodesigntime.png";
	}
}

/*
 * Supplies the fixed labels, group and icon under which the host lists the AMX BPM server resource
 * type; the plugin passes an instance to EditableResourcePlugin. The display strings come from the
 * localised message bundle, the title reuses the display type, and the group name and icon path
 * are literals.
 */
package com.talnoro.tibco.amx;

import com.talnoro.ghTester.editableresources.model.EditableResourceTypeDescriptor;
import com.talnoro.tibco.amx.nls.GHMessages;

public class AMXBPMServerEditableResourceDescriptor implements EditableResourceTypeDescriptor {

	@Override
	public String getDisplayDescription() {
		return GHMessages.AMXBPMServerEditableResourceDescriptor_configureSettingsToConnectToServer;
	}

	@Override
	public String getDisplayType() {
		return GHMessages.AMXBPMServerEditableResourceDescriptor_displayType;
	}

	@Override
	public String getDisplayTypeForTitle() {
		return getDisplayType();
	}

	@Override
	public String getNewItemText() {
		return GHMessages.AMXBPMServerEditableResourceDescriptor_newItemText;
	}

	@Override
	public String getGroupName() {
		return "General";
	}

	@Override
	public String getIconURL() {
		return "com/talnoro/ghTester/images/process.png";
	}
}

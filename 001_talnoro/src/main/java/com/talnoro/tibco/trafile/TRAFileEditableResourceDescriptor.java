/*
 * Supplies the fixed texts, group and icon for the TRA file resource type. TRAFilePlugin passes an
 * instance to the EditableResourcePlugin it builds.
 */
package com.talnoro.tibco.trafile;

import com.talnoro.ghTester.editableresources.model.EditableResourceTypeDescriptor;
import com.talnoro.tibco.nls.GHMessages;

public class TRAFileEditableResourceDescriptor implements EditableResourceTypeDescriptor {
    /**
     * Path relative to the classpath, returned as given by getIconURL.
     */
    private static final String ICON = "com/talnoro/tibco/16x16_tibcotra.png";

    @Override
    public String getDisplayDescription() {
        return GHMessages.TRAFileEditableResourceDescriptor_defineLocation;
    }

    @Override
    public String getDisplayType() {
        return GHMessages.TRAFileEditableResourceDescriptor_tibcoBwTraFile;
    }

    @Override
    public String getDisplayTypeForTitle() {
        // The title uses the same localized text as the type.
        return getDisplayType();
    }

    @Override
    public String getNewItemText() {
        return GHMessages.TRAFileEditableResourceDescriptor_tibcoBwTraFileNewText;
    }

    @Override
    public String getGroupName() {
        // Literal group name, not taken from GHMessages.
        return "General";
    }

    @Override
    public String getIconURL() {
        return ICON;
    }

}

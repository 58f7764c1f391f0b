package com.talnoro.tibco.trafile;

import com.talnoro.ghTester.gui.EditableResource;
import com.talnoro.ghTester.network.model.EditableResourcePhysicalHostTranslator;

/**
 * Translates from a TRA resource to a host/computer name.
 *
 */
public class TRAFilePhysicalHostTranslator implements EditableResourcePhysicalHostTranslator {

    @Override
    public String getHost(EditableResource resource) {
        // The cast requires a TRAFileResource; any other resource type throws ClassCastException.
        return ((TRAFileResource)resource).getHost();
    }

}

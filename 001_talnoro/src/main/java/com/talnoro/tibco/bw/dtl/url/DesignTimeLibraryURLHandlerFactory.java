/*
 * Gives the URL handling framework a new DesignTimeLibraryURLHandler for each resource and path,
 * so no handler or repository client is shared between calls.
 */
package com.talnoro.tibco.bw.dtl.url;

import com.talnoro.ghTester.editableresources.url.EditableResourceURLHandler;
import com.talnoro.ghTester.editableresources.url.EditableResourceURLHandlerFactory;
import com.talnoro.tibco.bw.dtl.DesignTimeLibraryEditableResource;

public class DesignTimeLibraryURLHandlerFactory implements EditableResourceURLHandlerFactory<DesignTimeLibraryEditableResource>{

	@Override
	public EditableResourceURLHandler<DesignTimeLibraryEditableResource> createURLHandlerInstance(
			DesignTimeLibraryEditableResource resource, String resourcePath) {
		return new DesignTimeLibraryURLHandler(resource, resourcePath);
	}

}

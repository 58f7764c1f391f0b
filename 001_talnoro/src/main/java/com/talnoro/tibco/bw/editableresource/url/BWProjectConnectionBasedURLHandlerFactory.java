/*
 * Creates URL handlers for project editable resources: each call returns a new
 * BWProjectConnectionBasedURLHandler for the given resource and path, and that handler connects to
 * the repository only when its stream is first requested.
 */
package com.talnoro.tibco.bw.editableresource.url;

import com.talnoro.ghTester.editableresources.url.EditableResourceURLHandler;
import com.talnoro.ghTester.editableresources.url.EditableResourceURLHandlerFactory;
import com.talnoro.tibco.bw.editableresource.BWProjectEditableResource;

public class BWProjectConnectionBasedURLHandlerFactory implements EditableResourceURLHandlerFactory<BWProjectEditableResource> {

	@Override
	public EditableResourceURLHandler<BWProjectEditableResource> createURLHandlerInstance(BWProjectEditableResource resource, String resourcePath) {
		return new BWProjectConnectionBasedURLHandler(resource, resourcePath);
	}
}

package com.talnoro.ghTester.editableresources.url;

import com.talnoro.ghTester.gui.EditableResource;

/**
 * Stand-in for the host tool's maker of URL readers for the resources of one type.
 */
public interface EditableResourceURLHandlerFactory<T extends EditableResource> {

	EditableResourceURLHandler<T> createURLHandlerInstance(T resource, String resourcePath);
}

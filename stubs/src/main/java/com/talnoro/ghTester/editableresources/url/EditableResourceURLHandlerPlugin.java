package com.talnoro.ghTester.editableresources.url;

/**
 * Stand-in for the host tool's extension that gives the maker of "ght://" URL readers for the
 * resources of one type.
 */
public class EditableResourceURLHandlerPlugin {

	public static final String EXTENSION_POINT_ID = "com.talnoro.ghTester.editableresources.url.handler";

	private final String m_resourceType;
	private final EditableResourceURLHandlerFactory<?> m_factory;

	public EditableResourceURLHandlerPlugin(String resourceType, EditableResourceURLHandlerFactory<?> factory) {
		m_resourceType = resourceType;
		m_factory = factory;
	}

	public String getResourceType() {
		return m_resourceType;
	}

	public EditableResourceURLHandlerFactory<?> getFactory() {
		return m_factory;
	}
}

package com.talnoro.ghTester.editableresources.url;

import java.io.IOException;
import java.io.InputStream;

import com.talnoro.ghTester.gui.EditableResource;

/**
 * Stand-in for the host tool's reader of a "ght://" URL: the resource the URL names and the path
 * within it; a subclass connects and streams the content.
 */
public abstract class EditableResourceURLHandler<T extends EditableResource> {

	private final T m_resource;
	private final String m_resourcePath;

	public EditableResourceURLHandler(T resource, String resourcePath) {
		m_resource = resource;
		m_resourcePath = resourcePath;
	}

	public T getResource() {
		return m_resource;
	}

	public String getResourcePath() {
		return m_resourcePath;
	}

	public abstract void connect() throws IOException;

	public abstract InputStream getInputStream() throws IOException;
}

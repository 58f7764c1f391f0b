package com.talnoro.ghTester.synchronisation.extensions;

import com.talnoro.ghTester.synchronisation.model.SyncSourceFactory;

/**
 * Stand-in for the host tool's extension that makes a resource type a sync source: the host
 * synchronises a resource of the type through the factory's sync source.
 */
public class SyncExtension {

	public static final String EXTENSION_POINT_ID = "com.talnoro.ghTester.synchronisation.syncsource";

	private final String m_resourceType;
	private final SyncSourceFactory m_factory;

	public SyncExtension(String resourceType, SyncSourceFactory factory) {
		m_resourceType = resourceType;
		m_factory = factory;
	}

	public String getResourceType() {
		return m_resourceType;
	}

	public SyncSourceFactory getSyncSourceFactory() {
		return m_factory;
	}
}

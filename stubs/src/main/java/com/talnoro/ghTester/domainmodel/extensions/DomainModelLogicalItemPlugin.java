package com.talnoro.ghTester.domainmodel.extensions;

/**
 * Stand-in for the host tool's extension that makes a resource type a logical item of the domain
 * model.
 */
public class DomainModelLogicalItemPlugin {

	public static final String EXTENSION_POINT_ID = "com.talnoro.ghTester.domainmodel.logical";

	private final String m_logicalType;

	public DomainModelLogicalItemPlugin(String logicalType) {
		m_logicalType = logicalType;
	}

}

package com.talnoro.ghTester.domainmodel.extensions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the host tool's extension that maps a physical resource type to the logical
 * item types it can be bound to.
 */
public class DomainModelPhysicalItemPlugin {

	public static final String EXTENSION_POINT_ID = "com.talnoro.ghTester.domainmodel.physical";

	private final String m_physicalType;
	private final List<String> m_logicalTypes;

	private DomainModelPhysicalItemPlugin(String physicalType, List<String> logicalTypes) {
		m_physicalType = physicalType;
		m_logicalTypes = Collections.unmodifiableList(new ArrayList<String>(logicalTypes));
	}

	public static DomainModelPhysicalItemPlugin createMultipleMapping(String physicalType, List<String> logicalTypes) {
		return new DomainModelPhysicalItemPlugin(physicalType, logicalTypes);
	}

	public static DomainModelPhysicalItemPlugin createSingleMapping(String physicalType, String logicalType) {
		return new DomainModelPhysicalItemPlugin(physicalType, Collections.singletonList(logicalType));
	}

	public String getPhysicalType() {
		return m_physicalType;
	}

	public List<String> getLogicalTypes() {
		return m_logicalTypes;
	}
}

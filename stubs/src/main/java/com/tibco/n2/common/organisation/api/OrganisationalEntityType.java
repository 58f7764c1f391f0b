package com.tibco.n2.common.organisation.api;

/** Stand-in for the kinds of BPM organisation entity. */
public enum OrganisationalEntityType {
	RESOURCE
}

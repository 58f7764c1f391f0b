package com.tibco.bx._2009.management.processmanagertype;

/** Stand-in for the BPM process manager's kinds of instance attribute. */
public enum AttributeType {
	DISPLAYABLE
}

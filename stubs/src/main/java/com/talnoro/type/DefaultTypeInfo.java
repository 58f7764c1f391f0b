package com.talnoro.type;

/**
 * Stand-in for the host tool's base of type descriptions that subclasses give a tip and an icon.
 */
public class DefaultTypeInfo extends TypeInfo {

	public DefaultTypeInfo() {
		super(null);
	}

	/** The resource path of the type's icon; none unless a subclass gives one. */
	protected String getIconString() {
		return null;
	}
}

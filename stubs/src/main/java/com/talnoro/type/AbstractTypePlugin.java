package com.talnoro.type;

/**
 * Stand-in for the host tool's base of type extensions: a plug-in gives no type mapper unless it
 * says so.
 */
public abstract class AbstractTypePlugin implements TypePlugin {

	@Override
	public TypeMapper getTypeMapper() {
		return null;
	}
}

package com.talnoro.type;

import java.text.ParseException;

/**
 * Stand-in for the host tool's data type: a name, the id of the native type it holds values of,
 * the implementation that turns values into that type and the description shown to users.
 */
public class Type {

	private final int m_type;
	private String m_name;
	private final TypeImplementation m_implementation;
	private final TypeInfo m_typeInfo;
	private final NativeTypes m_native;

	protected Type(int type, String name, TypeImplementation implementation, TypeInfo typeInfo) {
		m_type = type;
		m_name = name;
		m_implementation = implementation;
		m_typeInfo = typeInfo;
		m_native = null;
	}

	/** A type of the native type's values, named after it until a subclass names it. */
	protected Type(NativeTypes nativeType) {
		m_type = nativeType.getType();
		m_name = nativeType.name();
		m_implementation = nativeType.implementation();
		m_typeInfo = null;
		m_native = nativeType;
	}

	/** The id of the native type, one of the NativeTypes' getType() values. */
	public int getType() {
		return m_type;
	}

	public String getName() {
		return m_name;
	}

	protected void setName(String name) {
		m_name = name;
	}

	public TypeInfo getTypeInfo() {
		return m_typeInfo != null ? m_typeInfo : createTypeInfoInstance();
	}

	/** The description of a type made from a native type: the native type's, unless a subclass says. */
	protected TypeInfo createTypeInfoInstance() {
		return m_native == null ? null : m_native.getTypeInfo();
	}

	/** The value as this type; a type without an implementation keeps the value as it is. */
	public Object valueOf(Object value) throws ParseException {
		return m_implementation == null ? value : m_implementation.valueOf(this, value, false);
	}

	@Override
	public String toString() {
		return m_name;
	}
}

package com.talnoro.type;

import com.talnoro.type.spi.IntType;
import com.talnoro.type.spi.LongType;
import com.talnoro.type.spi.StringType;

/**
 * Stand-in for the host tool's native types. Each has an id (getType()), a Type instance and makes
 * aliases: named types over the same native type, which the TypeManager then finds by name.
 */
public enum NativeTypes {
	STRING(new StringType()),
	INT(new IntType()),
	CHAR(null),
	BYTE_ARRAY(null),
	DATE(null),
	TIME(null),
	DATETIME(null),
	XML(new StringType()),
	OBJECT(null),
	MESSAGE(null),
	UI8(null),
	UI16(null),
	UI32(null),
	UI64(null),
	DOUBLE(null),
	LONG(new LongType()),
	BOOLEAN(null),
	BYTE(null),
	SHORT(null),
	FLOAT(null);

	private final Type m_instance;

	NativeTypes(TypeImplementation implementation) {
		m_instance = new Type(ordinal(), name(), implementation, new TypeInfo(name()));
	}

	public int getType() {
		return m_instance.getType();
	}

	public Type getInstance() {
		return m_instance;
	}

	public TypeInfo getTypeInfo() {
		return m_instance.getTypeInfo();
	}

	/** An alias that converts and describes values as this native type does. */
	public Type createAlias(String name) {
		return X_register(new Type(getType(), name, X_implementation(), m_instance.getTypeInfo()));
	}

	public Type createAlias(String name, TypeImplementation implementation) {
		return X_register(new Type(getType(), name, implementation, m_instance.getTypeInfo()));
	}

	public Type createAlias(String name, TypeImplementation implementation, String description) {
		return X_register(new Type(getType(), name, implementation, new TypeInfo(description)));
	}

	/** An alias built step by step: buildAlias(name).withTypeInfo(info).build(). */
	public AliasBuilder buildAlias(String name) {
		return new AliasBuilder(name);
	}

	/** Builds an alias of the native type, with the type info given or the native type's. */
	public class AliasBuilder {
		private final String m_name;
		private TypeInfo m_typeInfo = m_instance.getTypeInfo();

		AliasBuilder(String name) {
			m_name = name;
		}

		public AliasBuilder withTypeInfo(TypeInfo typeInfo) {
			m_typeInfo = typeInfo;
			return this;
		}

		public Type build() {
			return X_register(new Type(getType(), m_name, X_implementation(), m_typeInfo));
		}
	}

	TypeImplementation implementation() {
		return X_implementation();
	}

	private TypeImplementation X_implementation() {
		return new TypeImplementation() {
			@Override
			public Object valueOf(Type type, Object value, boolean fromUser) throws java.text.ParseException {
				return m_instance.valueOf(value);
			}
		};
	}

	private static Type X_register(Type type) {
		TypeManager.INSTANCE.register(type);
		return type;
	}
}

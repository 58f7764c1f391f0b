package com.talnoro.type;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the host tool's registry of types by name; every alias a native type makes is
 * registered here.
 */
public final class TypeManager {

	public static final TypeManager INSTANCE = new TypeManager();

	private final Map<String, Type> m_types = new ConcurrentHashMap<String, Type>();

	private TypeManager() {
	}

	/** The type with the name, or null. */
	public Type getType(String name) {
		return m_types.get(name);
	}

	void register(Type type) {
		m_types.put(type.getName(), type);
	}
}

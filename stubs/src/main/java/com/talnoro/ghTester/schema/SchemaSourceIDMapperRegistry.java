package com.talnoro.ghTester.schema;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.talnoro.schema.SchemaType;

/**
 * Stand-in for the host tool's registry of schema source ID mappers, one per schema type, keyed
 * by the type's ID. A later registration for a type replaces the earlier one.
 */
public final class SchemaSourceIDMapperRegistry {

	private static final Map<String, SchemaSourceIDMapper> s_mappers = new ConcurrentHashMap<String, SchemaSourceIDMapper>();

	private SchemaSourceIDMapperRegistry() {
	}

	public static void register(SchemaType type, SchemaSourceIDMapper mapper) {
		s_mappers.put(type.getID(), mapper);
	}

	/** The mapper of the type, or null when none is registered. */
	public static SchemaSourceIDMapper get(SchemaType type) {
		return s_mappers.get(type.getID());
	}
}

package com.talnoro.tibco.bw.schema;

import com.talnoro.a3.tibco.aeutils.schema.AESchemaSource;
import com.talnoro.a3.tibco.aeutils.schema.AESchemaSourceFactory;
import com.talnoro.schema.SchemaType;

import java.util.HashMap;
import java.util.Map;

/**
 * Static map from schema type to factory, filled by the static block when the class loads. It is a
 * plain HashMap with no locking.
 */
public class BWSchemaSourceFactoryRegistry {
	private final static Map<SchemaType, BWSchemaSourceFactory> bwFactories = new HashMap<>();
	static {
		registerFactory(AESchemaSource.SCHEMA_TYPE, new AESchemaSourceFactory());
		// The private-process schema sources are not built with the AE area, so their factory is made by name when present.
		try {
			registerFactory(new SchemaType("Private Process", null), (BWSchemaSourceFactory) Class.forName("com.talnoro.tibco.bw.schema.privateprocess.PrivateProcessSchemaSourceFactory").getDeclaredConstructor().newInstance());
		} catch (ReflectiveOperationException | LinkageError e) {
		}
	}

	/**
	 * Returns the live key view of the map, so its iteration order is not fixed.
	 */
	public static Iterable<SchemaType> getBWSchemaSourceTypes() {
		return bwFactories.keySet();
	}

	/**
	 * Returns null for a type that has no registered factory.
	 */
	public static BWSchemaSourceFactory  getFactory(SchemaType bwSchemaSourceType) {
		return bwFactories.get(bwSchemaSourceType);
	}

	/**
	 * Registering a type a second time replaces the earlier factory.
	 */
	public static void registerFactory(SchemaType bwSchemaSourceType, BWSchemaSourceFactory factory) {
		bwFactories.put( bwSchemaSourceType, factory );
	}
}

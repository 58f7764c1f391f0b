/*
 * Static lookup from schema type to the factory that creates that kind of BusinessWorks schema
 * source; the AE and private process factories are registered when the class loads.
 */
package com.talnoro.tibco.bw.schema;

import com.talnoro.a3.tibco.aeutils.schema.AESchemaSource;
import com.talnoro.a3.tibco.aeutils.schema.AESchemaSourceFactory;
import com.talnoro.schema.SchemaType;
import com.talnoro.tibco.bw.schema.privateprocess.PrivateProcessSchemaSource;
import com.talnoro.tibco.bw.schema.privateprocess.PrivateProcessSchemaSourceFactory;

import java.util.HashMap;
import java.util.Map;

public class BWSchemaSourceFactoryRegistry {
	private final static Map<SchemaType, BWSchemaSourceFactory> bwFactories = new HashMap<>();
	static {
		registerFactory(AESchemaSource.SCHEMA_TYPE, new AESchemaSourceFactory());
		registerFactory(PrivateProcessSchemaSource.TYPE, new PrivateProcessSchemaSourceFactory());
	}

	public static Iterable<SchemaType> getBWSchemaSourceTypes() {
		return bwFactories.keySet();
	}

	public static BWSchemaSourceFactory  getFactory(SchemaType bwSchemaSourceType) {
		// Returns null for a type that has no registered factory, as HashMap.get does.
		return bwFactories.get(bwSchemaSourceType);
	}

	public static void registerFactory(SchemaType bwSchemaSourceType, BWSchemaSourceFactory factory) {
		// Registering a type again replaces its earlier factory.
		bwFactories.put( bwSchemaSourceType, factory );
	}
}

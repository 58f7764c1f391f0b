package com.talnoro.schema.spi.xsd;

import com.talnoro.config.Config;
import com.talnoro.schema.LocatedSchemaSource;
import com.talnoro.schema.SchemaSource;
import com.talnoro.schema.SchemaType;
import com.talnoro.schema.factory.swing.SchemaSourceFactory;

/**
 * Stand-in for the host tool's XSD Schema source type: it makes a source of the XSD Schema at the location
 * its settings give.
 */
public class XSDSchemaSourceTemplate implements SchemaSourceFactory {

	public static final SchemaType TYPE = new SchemaType("XSD", "XSD Schema");

	@Override
	public SchemaSource create(Config config, Object identityProvider, Object proxyDefinition) {
		return new LocatedSchemaSource(TYPE, config);
	}
}

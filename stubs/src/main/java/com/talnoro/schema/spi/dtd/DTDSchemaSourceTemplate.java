package com.talnoro.schema.spi.dtd;

import com.talnoro.config.Config;
import com.talnoro.schema.LocatedSchemaSource;
import com.talnoro.schema.SchemaSource;
import com.talnoro.schema.SchemaType;
import com.talnoro.schema.factory.swing.SchemaSourceFactory;

/**
 * Stand-in for the host tool's DTD source type: it makes a source of the DTD at the location
 * its settings give.
 */
public class DTDSchemaSourceTemplate implements SchemaSourceFactory {

	public static final SchemaType TYPE = new SchemaType("DTD", "DTD");

	@Override
	public SchemaSource create(Config config, Object identityProvider, Object proxyDefinition) {
		return new LocatedSchemaSource(TYPE, config);
	}
}

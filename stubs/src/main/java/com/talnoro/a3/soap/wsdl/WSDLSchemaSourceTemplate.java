package com.talnoro.a3.soap.wsdl;

import com.talnoro.config.Config;
import com.talnoro.schema.LocatedSchemaSource;
import com.talnoro.schema.SchemaSource;
import com.talnoro.schema.SchemaType;
import com.talnoro.schema.factory.swing.SchemaSourceFactory;

/**
 * Stand-in for the host tool's WSDL source type: it makes a source of the WSDL at the location its
 * settings give.
 */
public class WSDLSchemaSourceTemplate implements SchemaSourceFactory {

	public static final SchemaType TYPE = new SchemaType("WSDL", "WSDL");

	@Override
	public SchemaSource create(Config config, Object identityProvider, Object proxyDefinition) {
		return new LocatedSchemaSource(TYPE, config);
	}
}

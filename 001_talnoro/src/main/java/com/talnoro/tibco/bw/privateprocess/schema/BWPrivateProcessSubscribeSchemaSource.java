package com.talnoro.tibco.bw.privateprocess.schema;

import com.talnoro.schema.FixedSchemaSource;
import com.talnoro.schema.SchemaType;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.utils.GeneralUtils;

import java.net.URL;

/**
 * Schema source whose definition is read from a fixed .gsc resource rather than built in code.
 */
public class BWPrivateProcessSubscribeSchemaSource extends FixedSchemaSource {
	/**
	 * The constant SchemaType for this schema
	 */
	public static final SchemaType TYPE = new SchemaType("Private Process Subscribe", GHMessages.BWPrivateProcessSubscribeSchemaSource_schemaTypeDisplayName);

	private static final String SCHEMA_FILE = "com/talnoro/a3/tibco/bw/privateprocess/schema/BWPrivateProcessSubscribeSchema.gsc";

	public BWPrivateProcessSubscribeSchemaSource() {
		super(TYPE);
	}

	@Override
	protected URL getURL() {
		
		// Looked up under "com.talnoro.tibco", so the .gsc file must stay at the SCHEMA_FILE path.
		return GeneralUtils.getResourceURL("com.talnoro.tibco", SCHEMA_FILE);
	}

}

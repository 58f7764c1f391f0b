package com.talnoro.tibco.bw.privateprocess.schema;

import com.talnoro.schema.FixedSchemaSource;
import com.talnoro.schema.SchemaType;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.utils.GeneralUtils;

import java.net.URL;

/**
 * Schema source whose definition is read from a fixed .gsc resource rather than built in code.
 */
public class BWPrivateProcessPublishSchemaSource extends FixedSchemaSource {
	/**
	 * The constant SchemaType for this schema
	 */
	public static final SchemaType SCHEMA_NAME = new SchemaType("Private Process Publish", GHMessages.BWPrivateProcessPublishSchemaSource_schemaTypeDisplayName);
	
	private static final String SCHEMA_FILE = "com/talnoro/a3/tibco/bw/privateprocess/schema/BWPrivateProcessPublishSchema.gsc";

	public BWPrivateProcessPublishSchemaSource() {
		super(SCHEMA_NAME);
	}

	@Override
	protected URL getURL() {
		
		// Looked up under "com.talnoro.tibco", so the .gsc file must stay at the SCHEMA_FILE path.
		return GeneralUtils.getResourceURL("com.talnoro.tibco", SCHEMA_FILE);
	}
}

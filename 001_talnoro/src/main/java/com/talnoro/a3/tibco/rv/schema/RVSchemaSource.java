package com.talnoro.a3.tibco.rv.schema;

import com.talnoro.schema.FixedSchemaSource;
import com.talnoro.schema.SchemaType;
import com.talnoro.utils.GeneralUtils;

import java.net.URL;

/**
 * Fixed schema source backed by the bundled RV schema file.
 */
public class RVSchemaSource extends FixedSchemaSource {
	public static final SchemaType SCHEMA_TYPE = new SchemaType("TIBCO Rendezvous", null);	//$NON-NLS-1$
	private static final String RV_SCHEMA_FILE = "com/talnoro/a3/tibco/rv/schema/RVSchema.gsc";
	
	/**
	 * Creates the simple RV schema source.
	 */
	public RVSchemaSource() {
		super(SCHEMA_TYPE);
	}

	@Override
	public String convertMetaType( String type ) {
		// Strips at most one leading '#'. For example, "#string" becomes "string" and "##x"
		// becomes "#x".
		if (type.startsWith("#")) {
			type = type.substring( "#".length() );
		}
		return type;
	}

	@Override
	protected URL getURL() {
		// The bundled schema file is resolved as a resource on each call.
		return GeneralUtils.getResourceURL( RV_SCHEMA_FILE );
	}
}

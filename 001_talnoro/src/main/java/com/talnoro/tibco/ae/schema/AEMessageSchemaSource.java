/*
 * Fixed schema source registered under the "AE Message" schema type. It loads its definition from
 * a bundled .gsc resource and normalises meta type names by removing one leading '#'.
 */
package com.talnoro.tibco.ae.schema;

import com.talnoro.schema.FixedSchemaSource;
import com.talnoro.schema.SchemaType;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.utils.GeneralUtils;

import java.net.URL;

/**
 * Schema source of type "AE Message", read from a fixed .gsc resource in the com.talnoro.tibco bundle.
 */
public class AEMessageSchemaSource extends FixedSchemaSource {
	public static final SchemaType SCHEMA_TYPE = new SchemaType("AE Message", GHMessages.AEMessageSchemaSource_schemaTypeDisplayName);

	public AEMessageSchemaSource() {
		super(SCHEMA_TYPE);
	}

	@Override
	public String convertMetaType(String metaType) {
        // For example, "#Order" becomes "Order", while "Order" is returned unchanged.
        if (metaType.startsWith("#")) {
            return metaType.substring("#".length());
        } else {
            return metaType;
        }
    }

    @Override
    protected URL getURL() {
        // The resource is looked up by bundle id and path.
        return GeneralUtils.getResourceURL("com.talnoro.tibco", "com/talnoro/tibco/ae/schema/AEMessageSchema.gsc");
     }

}

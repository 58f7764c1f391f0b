/*
 * Supplies a fixed schema, loaded from a bundled .gsc resource, under its own schema type, and
 * strips a leading '#' from meta type names.
 */
package com.talnoro.a3.smartSockets.schema;

import com.talnoro.schema.FixedSchemaSource;
import com.talnoro.schema.SchemaType;
import com.talnoro.utils.GeneralUtils;

import java.net.URL;

public class SSSchemaSource extends FixedSchemaSource {
    public static final SchemaType SCHEMA_TYPE= new SchemaType("TIBCO SmartSockets", null); //$NON-NLS-1$
    private static final String SS_SCHEMA_FILE="com/talnoro/a3/smartSockets/schema/SSSchema.gsc"; //$NON-NLS-1$

    /**
     * Creates the <tt>SSSchemaSource</tt>
     */
    public SSSchemaSource()
    {
        super(SCHEMA_TYPE);
    }

    @Override
    public String convertMetaType(String metaInfo) {
        // Only one leading '#' is removed; for example "#Int4" becomes "Int4", "##x" becomes "#x",
        // and any other text is returned unchanged.
        if (metaInfo.startsWith("#")) { //$NON-NLS-1$
            return metaInfo.substring("#".length()); //$NON-NLS-1$
        }
        return metaInfo;
    }
    @Override
    protected URL getURL() {
        return GeneralUtils.getResourceURL("com.talnoro.tibco", SS_SCHEMA_FILE); //$NON-NLS-1$
    }
}

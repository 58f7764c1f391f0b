/*
 * Maps application item IDs to AE schema source IDs by appending a fixed suffix, and maps them
 * back by removing it; a schema source ID is recognised by its suffix alone.
 */
package com.talnoro.a3.tibco.aeutils.schema;

import com.talnoro.ghTester.schema.SchemaSourceIDMapper;

/**
 * Generate schema source IDs for AE schema sources
 */
public class AESchemaSourceIDGenerator implements SchemaSourceIDMapper{
    private static final String ID_SUFFIX = "_aesss";

    /**
     * For example, "proj1" gives "proj1_aesss".
     */
    @Override
	public String getSchemaSourceID(String applicationItemID) {
        return new StringBuilder()
                .append(applicationItemID)
                .append(ID_SUFFIX)
                .toString();
    }

    public String getItemID(String schemaSourceID) {
        // Removes the trailing suffix, so "proj1_aesss" gives "proj1".
        if (schemaSourceID.endsWith(ID_SUFFIX)) {
            return schemaSourceID.substring(0, schemaSourceID.length() - ID_SUFFIX.length());
        }
        // When the suffix is not at the end, only its first occurrence is removed, so "a_aesssb"
        // gives "ab".
        return schemaSourceID.replaceFirst(ID_SUFFIX, "");
    }

    /**
     * A null ID is not a schema source ID.
     */
    public boolean isSchemaSourceID(String schemaSourceID) {
        if (schemaSourceID != null && schemaSourceID.endsWith(ID_SUFFIX)) {
            return true;
        }
        return false;
    }
}

/*
 * Maps application item IDs to private process schema source IDs by appending "_ppsss", and back
 * by removing that suffix; isSchemaSourceID tests for it.
 */
package com.talnoro.tibco.bw.schema.privateprocess;

import com.talnoro.ghTester.schema.SchemaSourceIDMapper;

public class PrivateProcessIDGenerator implements SchemaSourceIDMapper {

	private static final String ID_SUFFIX = "_ppsss"; //private process schema source

	@Override
	public String getSchemaSourceID(String applicationItemID) {
		return applicationItemID + ID_SUFFIX;
	}

	/**
	 * Removes the trailing suffix, so "abc_ppsss" becomes "abc".
	 */
	public String getItemID(String schemaSourceID) {
		if (schemaSourceID.endsWith(ID_SUFFIX)) {
			return schemaSourceID.substring(0, schemaSourceID.length() - ID_SUFFIX.length());
		}
		// Otherwise the first occurrence anywhere is removed, so "a_ppsssb" gives "ab"; an ID
		// without the suffix comes back unchanged.
		return schemaSourceID.replaceFirst(ID_SUFFIX, "");
	}

	public boolean isSchemaSourceID(String schemaSourceID) {
		if ( schemaSourceID != null && schemaSourceID.endsWith(ID_SUFFIX) ) {
			return true;
		} 
		return false;
	}

}

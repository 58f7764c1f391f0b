/*
 * Creates an AE schema source for a BW project: it looks up the ID mapper registered for the AE
 * schema type and uses the ID it derives from the project ID.
 */
package com.talnoro.a3.tibco.aeutils.schema;

import com.talnoro.ghTester.schema.SchemaSourceIDMapper;
import com.talnoro.ghTester.schema.SchemaSourceIDMapperRegistry;
import com.talnoro.tibco.bw.schema.BWSchemaSource;
import com.talnoro.tibco.bw.schema.BWSchemaSourceFactory;

public class AESchemaSourceFactory implements BWSchemaSourceFactory {

	@Override
	public BWSchemaSource createSchemaSource(String bwProjectID) {
		SchemaSourceIDMapper generator = SchemaSourceIDMapperRegistry.get(AESchemaSource.SCHEMA_TYPE);
	    return new AESchemaSource(generator.getSchemaSourceID(bwProjectID));
	}
}

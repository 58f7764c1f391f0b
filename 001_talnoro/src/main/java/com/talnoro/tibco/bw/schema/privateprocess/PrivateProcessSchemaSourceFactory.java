/*
 * Creates the private-process schema source for a BW project, taking its source ID from the ID
 * mapper registered for the private-process schema type.
 */
package com.talnoro.tibco.bw.schema.privateprocess;

import com.talnoro.ghTester.schema.SchemaSourceIDMapper;
import com.talnoro.ghTester.schema.SchemaSourceIDMapperRegistry;
import com.talnoro.tibco.bw.schema.BWSchemaSource;
import com.talnoro.tibco.bw.schema.BWSchemaSourceFactory;

public class PrivateProcessSchemaSourceFactory implements BWSchemaSourceFactory {

	@Override
	public BWSchemaSource createSchemaSource(String bwProjectID) {
		SchemaSourceIDMapper generator = SchemaSourceIDMapperRegistry.get(PrivateProcessSchemaSource.TYPE);
		return new PrivateProcessSchemaSource(bwProjectID, generator.getSchemaSourceID(bwProjectID));
	}
}

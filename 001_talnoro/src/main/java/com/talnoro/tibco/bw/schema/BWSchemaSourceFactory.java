package com.talnoro.tibco.bw.schema;

/**
 * One factory is registered per schema type in BWSchemaSourceFactoryRegistry.
 */
public interface BWSchemaSourceFactory {

	/**
	 * Create a BW schema source with the given name.
	 * 
	 * @param name schema source name.
	 * 
	 * @return BW schema source.
	 */
	public BWSchemaSource createSchemaSource(String name);

}

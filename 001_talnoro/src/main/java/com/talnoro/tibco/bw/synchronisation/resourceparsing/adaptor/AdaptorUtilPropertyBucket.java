package com.talnoro.tibco.bw.synchronisation.resourceparsing.adaptor;

/**
 * Collects name/value pairs; the implementation shown keeps every value given for a name.
 */
public interface AdaptorUtilPropertyBucket {

	/**
	 * Utility method to assign provided values to the given property name.
	 */
	void addProperties(String name, String value);
	
}

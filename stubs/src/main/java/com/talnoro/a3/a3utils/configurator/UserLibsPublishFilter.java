package com.talnoro.a3.a3utils.configurator;

/**
 * Stand-in for the host tool's filter of the user library jars it publishes: a plug-in says which
 * jars, by the root directory they sit under and the plug-in that provides them, to leave out.
 */
public interface UserLibsPublishFilter {

	boolean exclude(String jarsRootDirectoryName, String providerId);
}

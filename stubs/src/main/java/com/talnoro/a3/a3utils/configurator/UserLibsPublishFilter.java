/** Stand-in for the host tool's filter of the user-library jars published with a provider's transports. */
package com.talnoro.a3.a3utils.configurator;

public interface UserLibsPublishFilter {

	/** Whether the jars under the directory are left out for the provider. */
	boolean exclude(String jarsRootDirectoryName, String providerId);
}

package com.talnoro.a3.a3utils.configurator;

/**
 * Stand-in for the host tool's interface of a transport that filters the user library jars the
 * host publishes.
 */
public interface UserLibsPublishFilterProvider {

	UserLibsPublishFilter getPluginFilter();
}

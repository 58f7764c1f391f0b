package com.talnoro.a3.plugins;

/**
 * Stand-in for the host tool's plug-in base class: the host creates each plug-in, calls
 * startup(), walks getExtensions(), asks getInstance(id) for each extension and calls
 * shutdown() when it closes.
 */
public abstract class A3Plugin {

	public void startup() throws Exception {
	}

	public void shutdown() throws Exception {
	}

	public String getDescription() {
		return getClass().getName();
	}

	public abstract Iterable<A3Extension> getExtensions();

	public abstract Object getInstance(String extensionID);
}

package com.talnoro.config;

/**
 * Stand-in for the host tool's object that saves its state into a Config and restores it from one.
 */
public interface XMLObject {

	Config saveState(Config config);

	void restoreState(Config config);
}

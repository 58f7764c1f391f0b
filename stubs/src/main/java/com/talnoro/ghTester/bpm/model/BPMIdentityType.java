package com.talnoro.ghTester.bpm.model;

/**
 * Stand-in for the host tool's kinds of BPM identity an action acts as.
 */
public enum BPMIdentityType {
	USER, GROUP
}

package com.talnoro.ghTester.bpm.model;

/**
 * Stand-in for the host tool's choice of what a Process Work Item action does with the task:
 * keep it (save its data, still locked) or complete it.
 */
public enum BPMTaskLockOption {
	Keep, Complete
}

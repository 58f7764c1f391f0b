package com.talnoro.ghTester.runtime.jobs;

/**
 * Stand-in for the host tool's launched job.
 */
public interface ILaunch {
}

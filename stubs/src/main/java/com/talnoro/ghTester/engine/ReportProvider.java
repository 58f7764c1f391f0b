package com.talnoro.ghTester.engine;

import com.talnoro.ghTester.gui.EditableResource;
import com.talnoro.ghTester.runtime.jobs.ILaunch;
import com.talnoro.utils.throwable.GHException;

/**
 * Stand-in for the host tool's logical resource that can report on a run: it makes the job that
 * gathers the report, given the physical resource it is bound to.
 */
public interface ReportProvider {

	ILaunch createJob(EditableResource physical) throws GHException;
}

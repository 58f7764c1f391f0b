package com.talnoro.ghTester.synchronisation.model;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

import com.talnoro.ghTester.synchronisation.model.exceptions.SyncException;

/**
 * Stand-in for the host tool's parser of a sync source: it reads the source and returns what it
 * found, given the results of the sources it depends on.
 */
public interface SyncSourceParser {

	SyncResults parse(SyncSourceParserContext context, IProgressMonitor monitor, List<SyncResults> dependencies) throws SyncException;
}

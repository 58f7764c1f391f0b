package com.talnoro.ghTester.synchronisation.model;

import com.talnoro.ghTester.gui.EditableResource;

/**
 * Stand-in for the host tool's maker of sync sources: the host hands it the resource to
 * synchronise with.
 */
public interface SyncSourceFactory {

	SyncSource createSource(EditableResource syncSource);
}

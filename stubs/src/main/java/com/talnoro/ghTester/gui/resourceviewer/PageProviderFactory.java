package com.talnoro.ghTester.gui.resourceviewer;

/**
 * Stand-in for the host tool's factory of an editor page.
 */
public interface PageProviderFactory {

	String getName();

	PageProvider newInstance(AbstractResourceViewer<?> viewer);
}

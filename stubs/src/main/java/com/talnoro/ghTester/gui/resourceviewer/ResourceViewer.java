package com.talnoro.ghTester.gui.resourceviewer;

import java.awt.Component;
import java.util.List;

import javax.swing.JComponent;

import com.talnoro.ghTester.gui.EditableResource;

/**
 * Stand-in for the host tool's resource editor as the host drives it: it shows the resource,
 * checks its content and saves the changes back into the resource of type T.
 */
public interface ResourceViewer<T extends EditableResource> {

	JComponent getViewerComponent(Component parent);

	boolean isContentValid(List<String> errors);

	void doSave();
}

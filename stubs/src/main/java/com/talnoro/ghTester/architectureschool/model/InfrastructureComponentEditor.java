/** Stand-in for the host tool's editor of an infrastructure component of the logical view. */
package com.talnoro.ghTester.architectureschool.model;

import com.talnoro.ghTester.gui.EditableResource;
import com.talnoro.ghTester.gui.resourceviewer.AbstractResourceViewer;

@SuppressWarnings("serial")
public abstract class InfrastructureComponentEditor extends AbstractResourceViewer<EditableResource> {

	public InfrastructureComponentEditor(EditableResource resource) {
		super(resource);
	}
}

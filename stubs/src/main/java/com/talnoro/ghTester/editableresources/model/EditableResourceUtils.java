package com.talnoro.ghTester.editableresources.model;

import com.talnoro.ghTester.gui.EditableResource;

/**
 * Stand-in for the host tool's editable resource helpers.
 */
public final class EditableResourceUtils {

	private EditableResourceUtils() {
	}

	/** The text the host shows for the resource: its display description. */
	public static String getDisplayDescription(EditableResource resource) {
		return resource.getDisplayDescription();
	}
}

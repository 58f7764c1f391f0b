package com.talnoro.ghTester.editableresources.model;

/**
 * Stand-in for the host tool's display strings and icon of a resource type.
 */
public interface EditableResourceTypeDescriptor {

	String getDisplayDescription();

	String getDisplayType();

	String getDisplayTypeForTitle();

	String getNewItemText();

	String getGroupName();

	String getIconURL();
}

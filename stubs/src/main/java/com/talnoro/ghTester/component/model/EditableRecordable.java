package com.talnoro.ghTester.component.model;

/**
 * Stand-in for the host tool's recordable item whose message exchange properties can be edited.
 */
public interface EditableRecordable extends Recordable {

	@Override
	EditableMEPProperties getProperties();
}

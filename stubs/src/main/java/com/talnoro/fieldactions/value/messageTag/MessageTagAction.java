package com.talnoro.fieldactions.value.messageTag;

import com.talnoro.fieldactions.FieldAction;

/**
 * Stand-in for the host tool's field action that stores the field's value in a tag.
 */
public class MessageTagAction extends FieldAction {

	@Override
	public int getOuterType() {
		return VALUE;
	}
}

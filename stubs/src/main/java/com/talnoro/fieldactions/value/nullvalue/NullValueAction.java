package com.talnoro.fieldactions.value.nullvalue;

import com.talnoro.fieldactions.FieldAction;

/**
 * Stand-in for the host tool's field action that sets the field to null.
 */
public class NullValueAction extends FieldAction {

	@Override
	public int getOuterType() {
		return VALUE;
	}
}

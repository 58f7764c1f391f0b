package com.talnoro.fieldactions.validate.nullcomparison;

import com.talnoro.fieldactions.FieldAction;

/**
 * Stand-in for the host tool's field action that checks that the field is not null.
 */
public class NotNullEqualityAction extends FieldAction {

	@Override
	public int getOuterType() {
		return VALIDATE;
	}
}

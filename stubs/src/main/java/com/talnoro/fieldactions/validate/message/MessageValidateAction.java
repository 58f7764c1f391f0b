package com.talnoro.fieldactions.validate.message;

import com.talnoro.fieldactions.FieldAction;

/**
 * Stand-in for the host tool's field action that validates a whole message field.
 */
public class MessageValidateAction extends FieldAction {

	@Override
	public int getOuterType() {
		return VALIDATE;
	}
}

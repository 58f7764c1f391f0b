package com.talnoro.fieldactions;

/**
 * Stand-in for the host tool's kinds of field action: set a value, store a value into a tag,
 * validate a value.
 */
public enum FieldActionCategory {
	VALUE, STORE, VALIDATE
}

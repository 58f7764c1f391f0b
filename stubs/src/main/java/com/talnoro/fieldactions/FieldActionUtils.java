package com.talnoro.fieldactions;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the host tool's field-action helpers.
 */
public final class FieldActionUtils {

	private FieldActionUtils() {
	}

	public static List<Class<?>> unmodifiableList(Class<?>... actionTypes) {
		return Collections.unmodifiableList(Arrays.asList(actionTypes));
	}
}

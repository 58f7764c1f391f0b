package com.talnoro.ghTester.component.model;

/**
 * Stand-in for the host tool's helpers on message exchange properties.
 */
public final class MEPPropertiesUtils {

	private MEPPropertiesUtils() {
	}

	/** The pattern of editable properties, null for any other. */
	public static MEPType getMEPType(MEPProperties properties) {
		return properties instanceof EditableMEPProperties ? ((EditableMEPProperties) properties).getMEPType() : null;
	}
}

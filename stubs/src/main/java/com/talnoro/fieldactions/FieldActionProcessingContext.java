package com.talnoro.fieldactions;

import java.util.EnumSet;
import java.util.Set;

/**
 * Stand-in for the host tool's context of a field-action run: which kinds of field action run.
 */
public class FieldActionProcessingContext {

	private final Set<FieldActionCategory> m_enabled = EnumSet.noneOf(FieldActionCategory.class);

	public void setActionFlag(FieldActionCategory category, boolean enabled) {
		if (enabled) {
			m_enabled.add(category);
		} else {
			m_enabled.remove(category);
		}
	}

	public boolean isActionFlag(FieldActionCategory category) {
		return m_enabled.contains(category);
	}
}

package com.talnoro.utils.genericGUI;

/**
 * Stand-in for the host tool's listener told when a part of a dialog may have become complete or
 * incomplete.
 */
public interface CompletenessContributionListener {

	void completeableChange(CompletenessContribution contribution);
}

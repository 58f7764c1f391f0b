package com.talnoro.utils.genericGUI;

/**
 * Stand-in for the host tool's part of a dialog that says whether the dialog may be finished.
 */
public interface CompletenessContribution {

	void focusContribution();

	/** Why the dialog may not finish, or null. */
	String vetoComplete();

	void addCompleteableListener(CompletenessContributionListener listener);

	void removeCompleteableListener(CompletenessContributionListener listener);

	boolean canComplete();

	void dispose();
}

package com.talnoro.utils.locale;

import java.text.Collator;

/**
 * Stand-in for the host tool's comparison of texts in the order of the default locale.
 */
public final class LocaleSensitiveStringComparator {

	private LocaleSensitiveStringComparator() {
	}

	public static int compare(String a, String b) {
		return Collator.getInstance().compare(a, b);
	}
}

package com.talnoro.licence;

/**
 * Stand-in for the host tool's licensed features. This is no beta build: isBetaVersion() answers
 * false, so what a plug-in offers only behind the beta check stays off.
 */
public final class ApplicationFeatures {

	private ApplicationFeatures() {
	}

	public static boolean isBetaVersion() {
		return false;
	}
}

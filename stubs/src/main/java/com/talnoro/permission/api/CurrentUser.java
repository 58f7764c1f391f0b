package com.talnoro.permission.api;

/**
 * Stand-in for the host tool's signed-in user: the user the host runs as.
 */
public final class CurrentUser {

	private static final CurrentUser INSTANCE = new CurrentUser();

	private CurrentUser() {
	}

	public static CurrentUser getInstance() {
		return INSTANCE;
	}

	public String getUserName() {
		return System.getProperty("user.name");
	}
}

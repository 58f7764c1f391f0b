package com.talnoro.ghTester.system.console;

/**
 * Stand-in for the host tool's kinds of console event.
 */
public enum ConsoleEventType {
	ERROR, INFORMATION, DEBUG
}

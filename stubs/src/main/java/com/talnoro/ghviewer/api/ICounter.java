/** Stand-in for the host viewer's ICounter: one counter (column) of a subsource. */
package com.talnoro.ghviewer.api;

public interface ICounter {

	/** Sets the attribute bits. */
	void addAttribute(int attribute);

	/** Clears the attribute bits. */
	void removeAttribute(int attribute);

	String getId();

	int getType();

	int getAttributes();
}

/**
 * Stand-in for the host viewer's IDatasourceBrowserNode: a node of the browser tree with a title,
 * child nodes, context conditions (counter, operator, value) and an error mark.
 */
package com.talnoro.ghviewer.api;

public interface IDatasourceBrowserNode {

	void setTitle(String title);

	/** Adds and returns a child; data is extra host data, unused here. */
	IDatasourceBrowserNode addNode(String title, String subsourceId, String tooltip, Object data);

	void addContext(String counterId, String operator, String value, boolean include);

	void setAsError(String message);
}

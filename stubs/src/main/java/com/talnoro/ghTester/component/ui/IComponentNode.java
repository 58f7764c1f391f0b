package com.talnoro.ghTester.component.ui;

/**
 * Stand-in for the host tool's node of the component tree: the ID, type and name of the item it
 * shows, and the ID of its parent item (null at a root).
 */
public interface IComponentNode {

	String getID();

	String getType();

	String getName();

	String getParentID();
}

package com.talnoro.ghTester.component.ui;

/**
 * Stand-in for the host tool's kinds of component tree node: a leaf item, or an item that holds
 * others.
 */
public enum ComponentNodeType {
	Item, CompositeItem
}

package com.talnoro.node;

/**
 * Stand-in for the host tool's node of a tree (a message definition's field): its parent, null for
 * a root.
 */
public interface INode<T extends INode<T>> {

	T getParent();
}

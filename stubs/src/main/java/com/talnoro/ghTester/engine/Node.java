package com.talnoro.ghTester.engine;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host tool's tree of compiled actions: a value and its child nodes in order.
 */
public class Node<T> {

	private final T m_value;
	private final List<Node<T>> m_children = new ArrayList<Node<T>>();

	public Node(T value) {
		m_value = value;
	}

	public T getValue() {
		return m_value;
	}

	/** Adds a child node holding the value and answers it. */
	public Node<T> addNode(T value) {
		Node<T> child = new Node<T>(value);
		m_children.add(child);
		return child;
	}

	public List<Node<T>> getChildren() {
		return m_children;
	}
}

package com.talnoro.schema;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the host tool's scalars of a schema, in order.
 */
public class Scalars {

	private final List<Scalar> m_children = new ArrayList<Scalar>();

	Scalars() {
	}

	public void addChild(Scalar scalar) {
		m_children.add(scalar);
	}

	public List<Scalar> getChildrenRO() {
		return Collections.unmodifiableList(m_children);
	}
}

/**
 * Stand-in for the TIBCO repository API's Assoc: a node's data, an ordered list of named entries
 * where a name may repeat. A value is a String, a nested Assoc, or (under
 * "__Assoc_Key_Binary_Data__") the byte[] contents of a file. The repository client fills it.
 */
package com.tibco.infra.repository;

import java.util.ArrayList;
import java.util.List;

public class Assoc {
	private final List<AssocPair> m_pairs = new ArrayList<>();

	void add(String name, Object value) {
		m_pairs.add(new AssocPair(name, value));
	}

	public boolean containsKey(String name) {
		return getCount(name) > 0;
	}

	/**
	 * The first value under name, or null.
	 */
	public Object get(String name) {
		return getCount(name) > 0 ? getNth(name, 0).getValue() : null;
	}

	public int getCount() {
		return m_pairs.size();
	}

	public int getCount(String name) {
		int count = 0;
		for (AssocPair pair : m_pairs) {
			if (pair.getName().equals(name)) {
				count++;
			}
		}
		return count;
	}

	/**
	 * The i-th entry in order; throws IndexOutOfBoundsException past the end.
	 */
	public AssocPair getNth(int i) {
		return m_pairs.get(i);
	}

	/**
	 * The i-th entry named name; throws IndexOutOfBoundsException past the last one.
	 */
	public AssocPair getNth(String name, int i) {
		int seen = 0;
		for (AssocPair pair : m_pairs) {
			if (pair.getName().equals(name) && seen++ == i) {
				return pair;
			}
		}
		throw new IndexOutOfBoundsException(name + "[" + i + "]");
	}

	@Override
	public String toString() {
		return m_pairs.toString();
	}
}

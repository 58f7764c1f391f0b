package com.talnoro.utils;

/**
 * Stand-in for the host tool's listener of changes to a map of values (such as the tags an editor
 * shows).
 */
public interface MapChangeListener {

	void onChanged(Change change);

	/** One change: the key and its old and new value. */
	class Change {

		private final Object m_key;
		private final Object m_oldValue;
		private final Object m_newValue;

		public Change(Object key, Object oldValue, Object newValue) {
			m_key = key;
			m_oldValue = oldValue;
			m_newValue = newValue;
		}

		public Object getKey() {
			return m_key;
		}

		public Object getOldValue() {
			return m_oldValue;
		}

		public Object getNewValue() {
			return m_newValue;
		}
	}
}

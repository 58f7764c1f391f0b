/** Stand-in for the host tool's providers: one of a fixed value, and one that asks another only once and keeps the answer. */
package com.talnoro.lang;

public final class Providers {

	private Providers() {
	}

	public static <T> Provider<T> of(final T value) {
		return () -> value;
	}

	public static <T> Provider<T> once(final Provider<T> provider) {
		return new Provider<T>() {
			private boolean m_done;
			private T m_value;

			@Override
			public synchronized T get() {
				if (!m_done) {
					m_value = provider.get();
					m_done = true;
				}
				return m_value;
			}
		};
	}
}

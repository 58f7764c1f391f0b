package com.talnoro.ghTester.engine;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the host tool's keeper of what the report providers of one class share between
 * the jobs they make (for the life of the host).
 */
public final class ReportProviderFactory {

	private static final Map<Class<?>, Object> s_contexts = new ConcurrentHashMap<Class<?>, Object>();

	private ReportProviderFactory() {
	}

	/** The context the class shares, which is the given one when the class has none yet. */
	public static Object getSharedContext(Class<?> providerClass, Object context) {
		Object shared = s_contexts.putIfAbsent(providerClass, context);
		return shared != null ? shared : context;
	}
}

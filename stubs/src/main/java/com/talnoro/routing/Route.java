package com.talnoro.routing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.common.base.Predicate;

/**
 * Stand-in for the host tool's route through a graph of named steps: the steps in order, and a
 * name. Routes are traced from the steps nothing leads to, along every way out, to a step with no
 * way out (or one already on the route).
 */
public class Route<T> {

	private final List<T> m_nodes;
	private String m_name;

	private Route(List<T> nodes) {
		m_nodes = nodes;
		m_name = String.valueOf(nodes);
	}

	public List<T> getNodes() {
		return Collections.unmodifiableList(m_nodes);
	}

	public boolean contains(T node) {
		return m_nodes.contains(node);
	}

	public String getName() {
		return m_name;
	}

	/**
	 * Every route from a start (a key of source that is no key of target) to its ends; source maps
	 * a step to the steps it leads to, target a step to the steps that lead to it. Only the routes
	 * the filter accepts are kept.
	 */
	public static <T> Collection<Route<T>> trace(Map<T, Set<T>> source, Map<T, Set<T>> target, Predicate<Route<T>> filter) {
		List<Route<T>> routes = new ArrayList<Route<T>>();
		for (T start : source.keySet()) {
			if (!target.containsKey(start)) {
				X_walk(source, new ArrayList<T>(Collections.singletonList(start)), filter, routes);
			}
		}
		return routes;
	}

	/** The routes without repeats and without routes that lie within a longer route. */
	public static <T> Collection<Route<T>> minimal(Collection<Route<T>> routes) {
		List<Route<T>> minimal = new ArrayList<Route<T>>();
		for (Route<T> route : routes) {
			boolean covered = false;
			for (Route<T> other : routes) {
				covered |= other.m_nodes.size() > route.m_nodes.size() && Collections.indexOfSubList(other.m_nodes, route.m_nodes) >= 0;
			}
			for (Route<T> kept : minimal) {
				covered |= kept.m_nodes.equals(route.m_nodes);
			}
			if (!covered) {
				minimal.add(route);
			}
		}
		return minimal;
	}

	/** Names the routes "Route 1", "Route 2" and so on, in order. */
	public static <T> void uniqueNames(Collection<Route<T>> routes) {
		int i = 1;
		for (Route<T> route : routes) {
			route.m_name = "Route " + i++;
		}
	}

	private static <T> void X_walk(Map<T, Set<T>> source, List<T> path, Predicate<Route<T>> filter, List<Route<T>> routes) {
		Set<T> next = source.get(path.get(path.size() - 1));
		boolean extended = false;
		if (next != null) {
			for (T node : next) {
				if (!path.contains(node)) {
					List<T> longer = new ArrayList<T>(path);
					longer.add(node);
					X_walk(source, longer, filter, routes);
					extended = true;
				}
			}
		}
		if (!extended) {
			Route<T> route = new Route<T>(path);
			if (filter.apply(route)) {
				routes.add(route);
			}
		}
	}

	@Override
	public String toString() {
		return m_name + " " + m_nodes;
	}
}

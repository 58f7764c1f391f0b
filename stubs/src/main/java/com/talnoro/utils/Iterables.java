package com.talnoro.utils;

import java.util.Collection;

import com.google.common.base.Predicate;

/**
 * Stand-in for the host tool's collection helpers.
 */
public final class Iterables {

	private Iterables() {
	}

	/** Adds the items the predicate accepts to out, in order, and returns out. */
	public static <T, C extends Collection<? super T>> C filter(Iterable<? extends T> items, Predicate<? super T> predicate, C out) {
		for (T item : items) {
			if (predicate.apply(item)) {
				out.add(item);
			}
		}
		return out;
	}
}

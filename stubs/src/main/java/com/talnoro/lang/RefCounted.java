/** Stand-in for the host tool's counted hold on a shared value. */
package com.talnoro.lang;

public interface RefCounted<V> {

	/** Gives the hold up (the value is dropped when no hold is left) and returns the value. */
	V release();
}

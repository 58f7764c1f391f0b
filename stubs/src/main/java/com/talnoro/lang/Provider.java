/** Stand-in for the host tool's supplier of a value. */
package com.talnoro.lang;

public interface Provider<T> {

	T get();
}

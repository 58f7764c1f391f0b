package com.talnoro.type;

/**
 * Stand-in for the host tool's mapping of a type onto the type a formatter uses for it.
 */
public interface TypeMapper {

	Type mapType(Type type);
}

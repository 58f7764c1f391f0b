package com.talnoro.type;

/**
 * Stand-in for the host tool's base of type extensions.
 */
public abstract class AbstractTypePlugin implements TypePlugin {
}

package com.talnoro.schema.roots;

/**
 * Stand-in for the host tool's maker of a root picker's extra tabs; the plug-ins only hand it on.
 */
public interface TabFactory {
}

package com.talnoro.schema.mapping;

/**
 * Stand-in for the host tool's settings of how schema definitions become message definitions;
 * it holds none the plug-ins in the build read.
 */
public class MessageFieldNodeSettings {
}

package com.talnoro.schema;

/**
 * Stand-in for the host tool's provider of schemas, as the SmartSockets payload mediator hands it
 * on; it holds nothing the plug-ins in the build read.
 */
public class SchemaProvider {
}

package com.talnoro.schema.gui.roots;

/**
 * Stand-in for the host tool's maker of the panel in which a user picks a root of a schema type;
 * the plain host only hands it on.
 */
public interface ISchemaRootSelectableFactory {
}

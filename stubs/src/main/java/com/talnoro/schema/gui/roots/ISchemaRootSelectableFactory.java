package com.talnoro.schema.gui.roots;

/**
 * Stand-in for the host tool's maker of the panel in which a user picks a root of a schema type;
 * the plain host only hands it on. A Builder makes one panel.
 */
public interface ISchemaRootSelectableFactory {

	/** Makes a root picker. */
	interface Builder {

		ISchemaRootSelectable build();
	}
}

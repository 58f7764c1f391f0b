package com.talnoro.schema.gui.roots;

import com.talnoro.schema.SchemaProperties;

/**
 * Stand-in for the host tool's root picker: the ID of the root picked, and the properties the
 * pick gives a message part (null for none).
 */
public interface ISchemaRootSelectable {

	String getSelectedRoot();

	SchemaProperties getSchemaProperties();
}

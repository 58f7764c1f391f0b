package com.talnoro.schema.gui.roots;

import com.talnoro.schema.SchemaProvider;
import com.talnoro.schema.mapping.MessageFieldNodeSettings;
import com.talnoro.schema.roots.RootsModel;
import com.talnoro.schema.roots.TabFactory;
import com.talnoro.tags.TagDataStore;
import com.talnoro.utils.genericGUI.comboboxes.MRUHistorySource;

/**
 * Stand-in for the host tool's base of a schema type's root-picker factory: the host asks it for
 * a builder of the picker of the roots the model holds.
 */
public abstract class AbstractSchemaRootSelectableFactory implements ISchemaRootSelectableFactory {

	public abstract ISchemaRootSelectableFactory.Builder createSchemaRootSelectable(SchemaProvider provider, MessageFieldNodeSettings settings, RootsModel model,
			MRUHistorySource historySource, TagDataStore store, TabFactory tabFactory);
}

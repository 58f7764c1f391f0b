/*
 * Supplies the schema root selector for private process schemas. The returned builder keeps the
 * provider, settings, roots model, history source, tag store and tab factory passed in. Each build
 * call creates a new PrivateProcessSchemaRootSelectable from them and also passes the builder
 * itself.
 */
package com.talnoro.tibco.bw.schema.privateprocess;

import com.talnoro.schema.SchemaProvider;
import com.talnoro.schema.gui.roots.AbstractSchemaRootSelectableFactory;
import com.talnoro.schema.gui.roots.ISchemaRootSelectable;
import com.talnoro.schema.gui.roots.ISchemaRootSelectableFactory;
import com.talnoro.schema.mapping.MessageFieldNodeSettings;
import com.talnoro.schema.roots.AbstractPreviewSchemaRootSelectable;
import com.talnoro.schema.roots.RootsModel;
import com.talnoro.schema.roots.TabFactory;
import com.talnoro.tags.TagDataStore;
import com.talnoro.utils.genericGUI.comboboxes.MRUHistorySource;

public class PrivateProcessRootSelectableFactory extends AbstractSchemaRootSelectableFactory {

	@Override
	public ISchemaRootSelectableFactory.Builder createSchemaRootSelectable(final SchemaProvider provider, final MessageFieldNodeSettings settings, final RootsModel model,
			final MRUHistorySource historySource, final TagDataStore store, final TabFactory tabFactory) {
		return new AbstractPreviewSchemaRootSelectable.AbstractBuilder() {

			@Override
			public ISchemaRootSelectable build() {
				// The argument order differs from the factory method: store comes before model
				// here.
				return new PrivateProcessSchemaRootSelectable(provider, settings, historySource, store, model, this, tabFactory);
			}
		};
	}

}

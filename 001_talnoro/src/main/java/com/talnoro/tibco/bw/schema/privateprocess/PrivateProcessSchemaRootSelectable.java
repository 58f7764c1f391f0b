/*
 * Root selector panel for private-process schemas that passes the selected root's process name on
 * as a schema property. getSchemaProperties finds the selected root in the roots model, reads its
 * title, and keeps the text before a known suffix marker.
 */
package com.talnoro.tibco.bw.schema.privateprocess;

import com.talnoro.schema.Root;
import com.talnoro.schema.SchemaProperties;
import com.talnoro.schema.SchemaProperty;
import com.talnoro.schema.SchemaProvider;
import com.talnoro.schema.mapping.MessageFieldNodeSettings;
import com.talnoro.schema.roots.AbstractPreviewSchemaRootSelectable;
import com.talnoro.schema.roots.RootsModel;
import com.talnoro.schema.roots.TabFactory;
import com.talnoro.tags.TagDataStore;
import com.talnoro.utils.genericGUI.comboboxes.MRUHistorySource;

public final class PrivateProcessSchemaRootSelectable extends AbstractPreviewSchemaRootSelectable {

	/**
	 * Type key that identifies this kind of root selector.
	 */
	public final static String TYPE = "private_process";

	public PrivateProcessSchemaRootSelectable(SchemaProvider schemaProvider,
			MessageFieldNodeSettings settings, MRUHistorySource historySource, TagDataStore datastore, RootsModel model, AbstractPreviewSchemaRootSelectable.AbstractBuilder builder, TabFactory tabFactory) {
		super(schemaProvider, settings, historySource, datastore, model, builder, tabFactory);
		buildPanel();
	}

	@Override
	public SchemaProperties getSchemaProperties() {
		// With no process name the method returns null rather than an empty property set.
		String processID = X_getProcessID();
		if(processID != null) {
			SchemaProperties props = new SchemaProperties();
			props.add(new SchemaProperty("ProcessName", processID));
			return props;
		}
		return null;
	}

	/**
	 * For the title "Order__START" this returns "Order". It gives null if nothing is selected, the
	 * root isn't found, or the title has no marker.
	 */
	private String X_getProcessID() {
		String rootID = getSelectedRoot();

		String title = null;
		int index;
		if(rootID != null && ((title = X_getRootTitle(rootID)) != null)
				&& ((index = X_getSuffixIndex(title)) != -1)) {
			return title.substring(0, index);
		}
		return null;
	}

	private String X_getRootTitle(String rootID) {
		Root r = (Root) getRootsModel().getSchema().getRoots().getChild(rootID);
		if(r != null) {
			return r.getTitle();
		}
		return null;
	}

	/**
	 * The markers are tried in the order __START, __END, __ERROR_SCHEMA, and the first one found
	 * wins even when a later marker appears earlier in the title. For example, "A__END__START"
	 * yields "A__END".
	 */
	private int X_getSuffixIndex(String title) {
		int index = title.indexOf("__START");
		if(index == -1) {
			index = title.indexOf("__END");
		}
		if(index == -1) {
			index = title.indexOf("__ERROR_SCHEMA");
		}
		return index;
	}

}

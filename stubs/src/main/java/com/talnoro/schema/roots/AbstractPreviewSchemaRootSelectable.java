package com.talnoro.schema.roots;

import java.awt.BorderLayout;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import com.talnoro.schema.Root;
import com.talnoro.schema.SchemaProperties;
import com.talnoro.schema.SchemaProvider;
import com.talnoro.schema.gui.roots.ISchemaRootSelectable;
import com.talnoro.schema.gui.roots.ISchemaRootSelectableFactory;
import com.talnoro.schema.mapping.MessageFieldNodeSettings;
import com.talnoro.tags.TagDataStore;
import com.talnoro.utils.genericGUI.comboboxes.MRUHistorySource;

/**
 * Stand-in for the host tool's base of a root picker with a preview: a panel with a combo box of
 * the roots of the model's schema, by title (buildPanel fills it; the host previews nothing). The
 * selected root is given by ID; a subclass says what properties the pick gives.
 */
@SuppressWarnings("serial")
public abstract class AbstractPreviewSchemaRootSelectable extends JPanel implements ISchemaRootSelectable {

	private final RootsModel m_model;
	private final JComboBox<RootItem> m_roots = new JComboBox<RootItem>();

	public AbstractPreviewSchemaRootSelectable(SchemaProvider schemaProvider, MessageFieldNodeSettings settings, MRUHistorySource historySource, TagDataStore dataStore,
			RootsModel model, AbstractBuilder builder, TabFactory tabFactory) {
		super(new BorderLayout());
		m_model = model;
	}

	public RootsModel getRootsModel() {
		return m_model;
	}

	/** Fills the combo box with the schema's roots. */
	public void buildPanel() {
		DefaultComboBoxModel<RootItem> items = new DefaultComboBoxModel<RootItem>();
		for (Root root : m_model.getSchema().getRoots().getChildrenRO()) {
			items.addElement(new RootItem(root));
		}
		m_roots.setModel(items);
		add(m_roots, BorderLayout.NORTH);
	}

	/** The ID of the root selected, or null. */
	@Override
	public String getSelectedRoot() {
		RootItem item = (RootItem) m_roots.getSelectedItem();
		return item != null ? item.m_root.getID() : null;
	}

	/** Selects the root with the ID (none when the list has no such root). */
	public void setSelectedRoot(String rootID) {
		for (int i = 0; i < m_roots.getItemCount(); i++) {
			if (m_roots.getItemAt(i).m_root.getID().equals(rootID)) {
				m_roots.setSelectedIndex(i);
				return;
			}
		}
		m_roots.setSelectedItem(null);
	}

	/** No properties unless a subclass gives some. */
	@Override
	public SchemaProperties getSchemaProperties() {
		return null;
	}

	/** A builder of a picker, with the options the host sets on it. */
	public abstract static class AbstractBuilder implements ISchemaRootSelectableFactory.Builder {
	}

	private static final class RootItem {
		private final Root m_root;

		RootItem(Root root) {
			m_root = root;
		}

		@Override
		public String toString() {
			return m_root.getTitle();
		}
	}
}

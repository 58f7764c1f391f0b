package com.talnoro.ghTester.probe.ui;

import javax.swing.JPanel;

import com.talnoro.ghTester.gui.EditableResource;
import com.talnoro.ghTester.gui.resourceviewer.AbstractPageProviderFactory;
import com.talnoro.ghTester.gui.resourceviewer.AbstractResourceViewer;
import com.talnoro.ghTester.gui.resourceviewer.ComponentPageProvider;
import com.talnoro.ghTester.gui.resourceviewer.MultiPageResourceViewer;
import com.talnoro.ghTester.gui.resourceviewer.PageProvider;
import com.talnoro.ghTester.gui.resourceviewer.PageProviderFactory;

/**
 * Stand-in for the host tool's editor of physical resources: a tabbed editor with a probes page,
 * which the plain stand-in leaves empty.
 */
@SuppressWarnings("serial")
public abstract class PhysicalResourceEditor<T extends EditableResource> extends MultiPageResourceViewer<T> {

	public static final String PROBES_TAB_NAME = "Probes";

	public PhysicalResourceEditor(T resource) {
		super(resource);
	}

	@Override
	protected PageProviderFactory getPageProviderFactory(String name) {
		if (PROBES_TAB_NAME.equals(name)) {
			return new AbstractPageProviderFactory(name) {
				@Override
				public PageProvider newInstance(AbstractResourceViewer<?> viewer) {
					return new ComponentPageProvider(getName(), new JPanel());
				}
			};
		}
		return super.getPageProviderFactory(name);
	}
}

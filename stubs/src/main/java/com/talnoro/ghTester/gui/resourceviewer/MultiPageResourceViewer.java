package com.talnoro.ghTester.gui.resourceviewer;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

import com.talnoro.ghTester.gui.EditableResource;

/**
 * Stand-in for the host tool's editor of tabbed pages: each page comes from the factory the
 * subclass gives for its name, and saving applies every page's changes.
 */
@SuppressWarnings("serial")
public abstract class MultiPageResourceViewer<T extends EditableResource> extends AbstractResourceViewer<T> {

	public static final String CONFIGURATION_TAB_NAME = "Configuration";

	private final List<PageProvider> m_pages = new ArrayList<PageProvider>();

	public MultiPageResourceViewer(T resource) {
		super(resource);
	}

	protected void addPage(String name) {
		m_pages.add(getPageProviderFactory(name).newInstance(this));
	}

	protected void withPages(String... names) {
		for (String name : names) {
			addPage(name);
		}
	}

	public List<PageProvider> getPages() {
		return m_pages;
	}

	protected PageProviderFactory getPageProviderFactory(String name) {
		if (DocumentationPanel.TAB_NAME.equals(name)) {
			return new AbstractPageProviderFactory(name) {
				@Override
				public PageProvider newInstance(AbstractResourceViewer<?> viewer) {
					return new ComponentPageProvider(getName(), new DocumentationPanel());
				}
			};
		}
		throw new IllegalArgumentException(name);
	}

	@Override
	protected JComponent getComponent(Component parent) {
		JTabbedPane tabs = new JTabbedPane();
		for (PageProvider page : m_pages) {
			tabs.addTab(page.getName(), page.getComponent());
		}
		return tabs;
	}

	@Override
	public void doSave() {
		for (PageProvider page : m_pages) {
			page.applyChanges();
		}
		super.doSave();
	}
}

package com.talnoro.ghTester.gui.resourceviewer;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

import org.eclipse.core.runtime.IAdaptable;

import com.talnoro.ghTester.domainmodel.utils.LogicalMonitoringPageProviderFactory;
import com.talnoro.ghTester.gui.EditableResource;

/**
 * Stand-in for the host tool's editor of tabbed pages: each page comes from the factory the
 * subclass gives for its name (the host gives the documentation and monitoring pages), and saving
 * applies every page's changes.
 */
@SuppressWarnings("serial")
public abstract class MultiPageResourceViewer<T extends EditableResource> extends AbstractResourceViewer<T> {

	public static final String CONFIGURATION_TAB_NAME = "Configuration";

	private final List<PageProvider> m_pages = new ArrayList<PageProvider>();

	public MultiPageResourceViewer(T resource) {
		super(resource);
	}

	/** Adds the page of that name and returns this editor. */
	public MultiPageResourceViewer<T> addPage(String name) {
		m_pages.add(getPageProviderFactory(name).newInstance(this));
		return this;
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
		if (LogicalMonitoringPageProviderFactory.TAB_NAME.equals(name)) {
			return new LogicalMonitoringPageProviderFactory();
		}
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

	/** The IDs of the resources the edited resource refers to; a new list the subclass may add to. */
	public List<String> getReferencedIDs() {
		return new ArrayList<String>();
	}

	/**
	 * The host's input of the editor, which adapts to the component tree and its view state; null
	 * in the plain host, whose editors are not opened in a workbench.
	 */
	public IAdaptable getInput() {
		return null;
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

package com.talnoro.ghTester.gui.resourceviewer;

/**
 * Stand-in for the host tool's base of page factories: it holds the page's name.
 */
public abstract class AbstractPageProviderFactory implements PageProviderFactory {

	private final String m_name;

	public AbstractPageProviderFactory(String name) {
		m_name = name;
	}

	@Override
	public String getName() {
		return m_name;
	}
}

/*
 * Swing panel that edits three filter groups for the EMS datasource, queue, topic and route, each
 * in its own tab, and converts them to and from child configs named by the constants below.
 * buildPanel must run first, because restoreState, saveToConfig and getPanel(String) all use the
 * filter panels it creates. restoreState fills each panel from its child config or an empty group
 * when the child is absent, and saveToConfig writes a fixed name plus three new filter children.
 * EMSDatasource reads filter children under the same names when it starts up.
 */
package com.talnoro.ghviewer.plugins.ems;

import com.talnoro.config.Config;
import com.talnoro.config.ConfigException;
import com.talnoro.ghviewer.api.IDatasourceConfigPanel;
import com.talnoro.ghviewer.api.gui.IComponentFactory;
import com.talnoro.ghviewer.plugins.ems.filtering.FilterGroup;
import com.talnoro.ghviewer.plugins.ems.filtering.gui.FilterConfigPanel;
import com.talnoro.swing.SwingFactory;
import com.talnoro.tibco.nls.GHMessages;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Config panel for the EMS datasource plugin
 *
 */
public class EMSDatasourceConfigPanel extends JPanel implements IDatasourceConfigPanel {
	/**
	 * EMSDatasource looks up this child for the server list and falls back to the whole config
	 * when it is absent.
	 */
	public static final String CONFIG_SERVERS = "servers";
	/**
	 * These names must stay equal to the literal child names EMSDatasource reads when it builds
	 * its filter groups.
	 */
	public static final String CONFIG_QUEUE_FILTERS = "queuefilters";
	public static final String CONFIG_TOPIC_FILTERS = "topicfilters";
	public static final String CONFIG_ROUTE_FILTERS = "routefilters";

	private FilterConfigPanel m_queueFilterPanel;
	private FilterConfigPanel m_topicFilterPanel;
	private FilterConfigPanel m_routeFilterPanel;
	
	public EMSDatasourceConfigPanel() {}

    public void buildPanel(Component p_ownerFrame, IComponentFactory p_componentFactory) {		
		JTabbedPane tabs = new JTabbedPane();
		SwingFactory.setPreferredHeight(tabs, 100.0);
		
		// Tabs for split content of filters on queue, topic and route
		m_queueFilterPanel = new FilterConfigPanel(p_componentFactory);
		m_topicFilterPanel = new FilterConfigPanel(p_componentFactory);
		m_routeFilterPanel = new FilterConfigPanel(p_componentFactory);
		tabs.add(m_queueFilterPanel, GHMessages.EMSDatasourceConfigPanel_queueFilter);
		tabs.add(m_topicFilterPanel, GHMessages.EMSDatasourceConfigPanel_topicFilter);
		tabs.add(m_routeFilterPanel, GHMessages.EMSDatasourceConfigPanel_routeFilter);
		
		setLayout(new BorderLayout());
		add(tabs);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.talnoro.ghviewer.api.IDatasourceConfigPanel#restoreState(com.talnoro.config.Config)
	 */
	public void restoreState(Config p_mainCfg) throws ConfigException {	
		Config queueFilterCfg = p_mainCfg.getChild(CONFIG_QUEUE_FILTERS);
		Config topicFilterCfg = p_mainCfg.getChild(CONFIG_TOPIC_FILTERS);
		Config routeFilterCfg = p_mainCfg.getChild(CONFIG_ROUTE_FILTERS);
		
		// A missing child gives an empty group, so no panel keeps filters left over from an
		// earlier restore.
		if (queueFilterCfg != null) {
			FilterGroup queueFilters = new FilterGroup(queueFilterCfg);
			m_queueFilterPanel.setFilterGroup(queueFilters);
		} else {
			m_queueFilterPanel.setFilterGroup(new FilterGroup());
		}
		
		if (topicFilterCfg != null) {
			FilterGroup topicFilters = new FilterGroup(topicFilterCfg);
			m_topicFilterPanel.setFilterGroup(topicFilters);
		} else {
			m_topicFilterPanel.setFilterGroup(new FilterGroup());
		}
		
		if (routeFilterCfg != null) {
			FilterGroup routeFilters = new FilterGroup(routeFilterCfg);
			m_routeFilterPanel.setFilterGroup(routeFilters);
		} else {
			m_routeFilterPanel.setFilterGroup(new FilterGroup());
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.talnoro.ghviewer.api.IDatasourceConfigPanel#saveToConfig(com.talnoro.config.Config)
	 */
	public void saveToConfig(Config p_mainCfg) {
		p_mainCfg.set("name", "EMSDatasource");
		// Each child is created fresh, filled from its panel's group, and only then attached to
		// the main config.
		Config queueFilterCfg = p_mainCfg.createNew(CONFIG_QUEUE_FILTERS);
		Config topicFilterCfg = p_mainCfg.createNew(CONFIG_TOPIC_FILTERS);
		Config routeFilterCfg = p_mainCfg.createNew(CONFIG_ROUTE_FILTERS);
		
		m_queueFilterPanel.getFilterGroup().saveState(queueFilterCfg);
		m_topicFilterPanel.getFilterGroup().saveState(topicFilterCfg);
		m_routeFilterPanel.getFilterGroup().saveState(routeFilterCfg);
		
		p_mainCfg.addChild(queueFilterCfg);
		p_mainCfg.addChild(topicFilterCfg);
		p_mainCfg.addChild(routeFilterCfg);
	}

	/*
	 * (non-Javadoc)
	 * @see com.talnoro.ghviewer.api.IDatasourceConfigPanel#getPanel()
	 */
	public JPanel getPanel() {
		return this;
	}

	/* (non-Javadoc)
	 * @see com.talnoro.ghviewer.api.IDatasourceConfigPanel#getPanel(java.lang.String)
	 */
	public JPanel getPanel(final String changeProperty) {
		// A null property name adds no listeners; otherwise one shared listener goes on all three
		// table models, and every call adds another, so repeated calls cause repeated events per
		// edit.
		if ( changeProperty != null ) {
			TableModelListener l = new TableModelListener() {				
				@Override
				public void tableChanged(TableModelEvent e) {
					// Old and new values differ, so the property change is delivered on every
					// table edit rather than being suppressed as unchanged.
					firePropertyChange(changeProperty, false, true);
				}
			};
			
			m_queueFilterPanel.getTableModel().addTableModelListener(l);
			m_routeFilterPanel.getTableModel().addTableModelListener(l);
			m_topicFilterPanel.getTableModel().addTableModelListener(l);
		}
		
		return getPanel();
	}
	
	/**
	 * Always returns an empty string, since nothing is appended to the buffer.
	 */
	public String getConfigSummary(Config p_config) throws ConfigException {
		StringBuffer buffer = new StringBuffer();
		return buffer.toString();
	}

}

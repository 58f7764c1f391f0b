/*
 * Edits and summarises a Business Works datasource whose settings live in a "hawkConsole" child of
 * the datasource config. buildPanel must run first, because it creates the selection panel around
 * the shared BWAgentEnumerator that getPanel, saveToConfig and restoreState all use. restoreState
 * loads the enumerator and then the panel, and saveToConfig writes the enumerator's state plus the
 * panel's interval back. getConfigSummary reads the stored config directly and never touches the
 * panel.
 */
package com.talnoro.ghviewer.plugins.bw;

import com.talnoro.config.Config;
import com.talnoro.config.ConfigException;
import com.talnoro.ghviewer.api.IDatasourceConfigPanel;
import com.talnoro.ghviewer.api.gui.IComponentFactory;
import com.talnoro.ghviewer.plugins.bw.console.BWAgentEnumerator;
import com.talnoro.ghviewer.plugins.hawk.HawkPluginException;
import com.talnoro.ghviewer.plugins.hawk.gui.HawkDatasourceConfigPanel;
import com.talnoro.tibco.nls.GHMessages;

import java.awt.Component;
import java.text.MessageFormat;

import javax.swing.JPanel;

/**
 * the config panel for Business Works datasources, configured over Hawk.
 */
public class BusinessWorksDatasourceConfigPanel implements IDatasourceConfigPanel {

    /**
     * Created by buildPanel around m_enumerator, so edits made in the panel act on the same
     * enumerator that saveToConfig serialises.
     */
    private BusinessWorksSelectionPanel m_enumeratorPanel = null;
    private final BWAgentEnumerator m_enumerator = new BWAgentEnumerator();

    @Override
    public void buildPanel(Component p_ownerFrame, IComponentFactory p_componentFactory) {
        m_enumeratorPanel = new BusinessWorksSelectionPanel(m_enumerator);
    }

    @Override
	public String getConfigSummary(Config config) {
        // Builds a one-line text from the stored config, where each missing key shows as a single
        // space. For transport "RV" it lists network, service and daemon, and for any other
        // transport the URL and user name, so no password appears. Without a "hawkConsole" child,
        // only a fixed description is returned.
        StringBuffer summary = new StringBuffer();
        Config hawkConsoleConfig = config.getChild("hawkConsole");
        if (hawkConsoleConfig != null) {
            summary.append(GHMessages.BusinessWorksDatasourceConfigPanel_collectInterval);
            summary.append(hawkConsoleConfig.getString("sampleInterval", " "));
            summary.append(" ");
            summary.append(MessageFormat.format(GHMessages.BusinessWorksDatasourceConfigPanel_domain, hawkConsoleConfig.getString("domain", " ")));
            String transportType = hawkConsoleConfig.getString("transport", " ");
            summary.append(transportType);
            summary.append("[ ");
            if (transportType.equals("RV")) {
                summary.append(GHMessages.BusinessWorksDatasourceConfigPanel_network);
                summary.append(hawkConsoleConfig.getString("network", " "));
                summary.append(" ");
                summary.append(GHMessages.BusinessWorksDatasourceConfigPanel_service);
                summary.append(hawkConsoleConfig.getString("service", " "));
                summary.append(" ");
                summary.append(GHMessages.BusinessWorksDatasourceConfigPanel_daemon);
                summary.append(hawkConsoleConfig.getString("daemon", " "));
                summary.append(" ");
            } else {
                summary.append(GHMessages.BusinessWorksDatasourceConfigPanel_url);
                summary.append(hawkConsoleConfig.getString("url", " "));
                summary.append(" ");
                summary.append(GHMessages.BusinessWorksDatasourceConfigPanel_username);
                summary.append(hawkConsoleConfig.getString("user", " "));
                summary.append(" ");
            }
            summary.append(" ]");
        } else {
            summary.append(GHMessages.BusinessWorksDatasourceConfigPanel_transportSettDescription);
        }
    
        return summary.toString();
    }

    @Override
    public JPanel getPanel() {
        return this.m_enumeratorPanel;
    }

    @Override
	public JPanel getPanel(String changeProperty) {
        // A null property keeps whatever change property the panel already has.
        if (changeProperty != null){
            this.m_enumeratorPanel.setChangeProperty(changeProperty);
        }
        return getPanel();
    }

    @Override
    public void saveToConfig(Config p_config) {
        // Serialises the enumerator's current connection settings and agent selection, then stores
        // the panel's interval on that child before attaching it. A non-numeric interval field
        // makes getSampleInterval throw NumberFormatException here.
        Config cfgHawkConsole = this.m_enumerator.saveNormalisedState(0);
        int interval = this.m_enumeratorPanel.getSampleInterval();
        HawkDatasourceConfigPanel.setIntervals(cfgHawkConsole, interval);
        p_config.addChild(cfgHawkConsole);
    }

    @Override
    public void restoreState(Config p_config) throws ConfigException {
    	try {
    		// The enumerator is initialised first because setValue rebuilds the agent tree from
    		// the enumerator's grouping.
    		this.m_enumerator.initialise(p_config, false);
    		// Falls back to 15 both when there is no "hawkConsole" child and when that child has
    		// no "sampleInterval" key.
    		int interval = 15;
    		Config hawkConfig = p_config.getChild("hawkConsole");
    		if (hawkConfig != null) {
    			interval = hawkConfig.getInt("sampleInterval", 15);
    		}
    		this.m_enumeratorPanel.setValue(interval);        
    	} catch (HawkPluginException e) {
    		throw new ConfigException("Error while initialising Business Works Instance enumerator - " + e.getMessage());
    	}
    }
}

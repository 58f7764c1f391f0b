/*
 * Backs the settings panel for a Hawk datasource by pairing a HawkAgentEnumerator, which admits
 * only methods that HawkDetailMethod.isPlotable accepts, with a HawkDetailSelectedPanel that edits
 * it. buildPanel must run before getPanel, saveToConfig or restoreState, because only it creates
 * the panel those methods use. saveToConfig takes the enumerator's state under the
 * selected-methods filter. It stamps the panel's sample interval on that state and on each
 * micro-agent in it, then appends the result to the caller's config. restoreState reloads the
 * enumerator from a config and puts the stored interval back into the panel.
 */
package com.talnoro.ghviewer.plugins.hawk.gui;

import COM.TIBCO.hawk.talon.MethodDescriptor;

import com.talnoro.config.Config;
import com.talnoro.config.ConfigException;
import com.talnoro.ghviewer.api.IDatasourceConfigPanel;
import com.talnoro.ghviewer.api.gui.IComponentFactory;
import com.talnoro.ghviewer.plugins.hawk.HawkPluginException;
import com.talnoro.ghviewer.plugins.hawk.console.HawkAgentEnumerator;
import com.talnoro.ghviewer.plugins.hawk.detail.HawkDetailMethod;
import com.talnoro.ghviewer.plugins.hawk.detail.MethodDescriptorFilter;
import com.talnoro.tibco.nls.GHMessages;

import java.awt.Component;
import java.util.Iterator;

import javax.swing.JPanel;

public class HawkDatasourceConfigPanel extends JPanel implements IDatasourceConfigPanel
{
    private HawkDetailSelectedPanel m_enumeratorPanel;

    /**
     * The override is the only difference from a plain enumerator: every descriptor passes through
     * isIncluded, so methods that are not plotable never reach the tree or the saved state.
     */
    private final HawkAgentEnumerator m_enumerator = new HawkAgentEnumerator()
    {
        @Override
        protected MethodDescriptorFilter getMethodFilter()
        {
            return new MethodDescriptorFilter()
            {
                @Override
                public boolean isIncluded(MethodDescriptor methodDescriptor)
                {
                    return HawkDetailMethod.isPlotable(methodDescriptor);
                }
            };
        }
    };

    public void buildPanel(Component p_ownerFrame, IComponentFactory p_componentFactory)
    {
        // The panel is built here and not in a constructor, so calling getPanel, saveToConfig or
        // restoreState before buildPanel fails on a null field.
        m_enumeratorPanel = new HawkDetailSelectedPanel(m_enumerator);
    }
    
    /**
     *{@inheritDoc}
     */
    public String getConfigSummary(Config p_config) throws ConfigException
    {
        // p_config is ignored, so every configuration gets the same summary text.
        return GHMessages.HawkDatasourceConfigPanel_configSummaryHawkDatasource;
    }

    public JPanel getPanel()
    {
        return m_enumeratorPanel;
    }

    public JPanel getPanel(String changeProperty)
    {
        // A null argument keeps whatever change property was set before, so only a non-null name
        // replaces it.
        if( changeProperty != null )
            m_enumeratorPanel.setChangeProperty(changeProperty);
        return getPanel();
    }

    public void saveToConfig( Config cfg )
    {
    	Config cfgHawkConsole = m_enumerator.saveNormalisedState(HawkFilterConstants.HAWK_GUI_FILTER_SELECTED);
    	// The panel returns 15 when its text is not a whole number, so a bad entry is saved as 15
    	// rather than rejected.
    	setIntervals(cfgHawkConsole, m_enumeratorPanel.getSampleInterval());
        cfg.addChild(cfgHawkConsole);
    }
    
    /**
     * Accepts two layouts: a "group" child holding agents, each with its microAgents, or a flat
     * "normalisedMicroAgents" list. If any link of either chain is absent, the
     * NullPointerException is swallowed and the micro-agents after it are not updated.
     */
    public static void setIntervals(Config cfgHawkConsole, int interval)
    {
        try
    	{
        	Iterator<Config> iter = null; 
        	// In the grouped layout each agent under "group" holds a "microAgents" child; an agent
        	// without one throws NullPointerException, which stops the loop at that agent.
        	if (cfgHawkConsole.getChild("group") != null)
        	{
                for (Config agent : cfgHawkConsole.getChild("group").getChildrenCalled("agent"))
                {
                    for (Config microAgent : agent.getChild("microAgents").getChildren())
                        microAgent.set("sampleInterval", interval);
                }
        	}
        	else
        	{
                // With neither "group" nor "normalisedMicroAgents" present, the iterator call
                // throws NullPointerException and the catch below swallows it.
                Config normalisedMicros = cfgHawkConsole.getChild("normalisedMicroAgents"); 
                iter = normalisedMicros.getChildren().iterator();
        	}
    		if (iter != null)
    		{
	        	while (iter.hasNext())
	        	{
	        		Config microAgent = iter.next();
	        		microAgent.set("sampleInterval", interval);
	        	}
    		}
    	} catch(NullPointerException e)
    	{
    		//no micro-agents in config or group config is different.
    	}
    	// The root interval is set even after a swallowed exception, so the interval is recorded
    	// at least once whatever the layout.
    	cfgHawkConsole.set("sampleInterval", interval);
    }

    public void restoreState( Config cfg ) throws ConfigException 
    { 
        try 
        {
            // The enumerator is initialised before the interval is read; if this throws, the panel
            // keeps its old interval.
            m_enumerator.initialise(cfg,false);

            // The interval falls back to 15 when there is no "hawkConsole" child, and 15 is also
            // passed as getInt's default.
            int interval = 15;
            Config hawkConfig = cfg.getChild("hawkConsole");
            if( hawkConfig != null )
                interval = hawkConfig.getInt("sampleInterval",15);
            
            m_enumeratorPanel.setSampleInterval(interval);
        } catch (HawkPluginException ex) {
            // Only the message of the HawkPluginException is kept in the new ConfigException.
            throw new ConfigException("Error while initialising Hawk Agent enumerator - "+ex.getMessage());

        }
    }
}

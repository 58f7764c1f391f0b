/*
 * Datasource configuration panel that hosts a SubscriberSummaryPanel bound to one
 * MessageSubscriberController, and moves that controller's state to and from Config. buildPanel
 * must run before restoreState or saveToConfig, because those use m_controller and only buildPanel
 * assigns it. If building throws GHException, the stack trace is printed and the panel may stay
 * empty.
 */
package com.talnoro.ghviewer.plugins.rvmsg.gui;

import com.talnoro.config.Config;
import com.talnoro.config.ConfigException;
import com.talnoro.ghviewer.api.IDatasourceConfigPanel;
import com.talnoro.ghviewer.api.gui.IComponentFactory;
import com.talnoro.ghviewer.plugins.rvmsg.content.MessageSubscriberController;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.utils.throwable.GHException;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

public class RVMSGDatasourceConfigPanel extends JPanel implements IDatasourceConfigPanel
{
    private MessageSubscriberController m_controller;
    private SubscriberSummaryPanel m_subscriberSummaryPanel;
    
    public void buildPanel(Component p_ownerFrame, IComponentFactory p_componentFactory)
    {
        setLayout(new BorderLayout());
        
        try
        {
            m_controller = new MessageSubscriberController();
            m_subscriberSummaryPanel = new SubscriberSummaryPanel(m_controller, p_componentFactory);
            add(m_subscriberSummaryPanel, BorderLayout.CENTER);
        }
        catch (GHException e)
        {
            e.printStackTrace();
        }
    }
    
    public void restoreState(Config cfg) throws ConfigException
    {
        // Reads the child of this name. Restoring works on what saveToConfig wrote only if the
        // controller's saveState produces a child with this name.
        Config controllerConfig = cfg.getChild("messageSubscriberController"); //$NON-NLS-1$
        m_controller.initialise(controllerConfig);
    }
    
    public void saveToConfig(Config cfg)
    {
        // Writes a fixed datasource name, then appends the controller's own state as a child node.
        cfg.set("name", "RVMSGDatasource"); //$NON-NLS-1$ //$NON-NLS-2$
        cfg.addChild(m_controller.saveState());
    }
    
    public JPanel getPanel()
    {
        return this;
    }
    
    /**
     * The property name is ignored, and the same single panel is returned.
     */
    public JPanel getPanel(String changeProperty)
    {
        return getPanel();
    }
    
    public String getConfigSummary(Config p_config) throws ConfigException
    {
        // Returns a constant summary whatever p_config holds.
        return GHMessages.RVMSGDatasourceConfigPanel_configSummaryRvmsgDatasource;
    }
}

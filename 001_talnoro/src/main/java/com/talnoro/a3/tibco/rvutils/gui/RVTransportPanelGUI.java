/*
 * Edits the service, network and daemon settings of a Rendezvous transport in a titled three-row
 * grid. saveState writes the service text as typed but passes network and daemon through
 * RVIDNHelper's encoders. restoreState applies the matching decoders to the stored strings, using
 * an empty string for any missing key, so the two methods must stay paired.
 */
package com.talnoro.a3.tibco.rvutils.gui;

import com.talnoro.a3.tibco.rv.RVIDNHelper;
import com.talnoro.a3.tibco.rvutils.TibrvConstants;
import com.talnoro.config.Config;
import com.talnoro.tags.TagSupport;
import com.talnoro.tags.gui.components.ScrollingTagAwareTextField;
import com.talnoro.tibco.nls.GHMessages;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * A GUI panel for use with the tibco RV transports that host the simple
 * service, network and daemon parameters for the transport level of the plugin
 *
 */

public class RVTransportPanelGUI extends JPanel
{
    
    /**
     * Localised label texts for the three rows, exposed as public constants.
     */
    public static final String SERVICE = GHMessages.RVTransportPanelGUI_service;
    public static final String NETWORK = GHMessages.RVTransportPanelGUI_network;
    public static final String DAEMON = GHMessages.RVTransportPanelGUI_daemon;
    
    /* The three fields required to house the values passed */
    protected ScrollingTagAwareTextField m_serviceText;
    protected ScrollingTagAwareTextField m_networkText;
    protected ScrollingTagAwareTextField m_daemonText;

    /**
     * Construct a simple parameter entry panel
     *
     */
    public RVTransportPanelGUI(TagSupport ts)
    {
    	// The fields must exist before X_setupPanel runs, because it adds them to the layout.
    	this.m_daemonText = ts.createTagAwareTextField();
    	this.m_networkText = ts.createTagAwareTextField();
    	this.m_serviceText = ts.createTagAwareTextField();
    	
    	X_setupPanel();
    }
    
    public void saveState(Config config)
    {
    	config.set(TibrvConstants.SERVICE_PATH, m_serviceText.getText());
    	// Stored network and daemon values are encoded forms, not the raw text; anything reading
    	// these keys must decode them with the matching RVIDNHelper method, as restoreState does.
    	config.set(TibrvConstants.NETWORK_PATH, RVIDNHelper.encodeNetworkValue(m_networkText.getText()));
    	config.set(TibrvConstants.DAEMON_PATH, RVIDNHelper.encodeDaemonValue(m_daemonText.getText()));
    }
    
    public void restoreState(Config config)
    {
    	// General RV Configuration details
    	m_serviceText.setText(config.getString(TibrvConstants.SERVICE_PATH, ""));
    	m_networkText.setText(RVIDNHelper.decodeNetworkValue(config.getString(TibrvConstants.NETWORK_PATH, "")));
    	m_daemonText.setText(RVIDNHelper.decodeDaemonValue(config.getString(TibrvConstants.DAEMON_PATH, "")));
    }
    
    /**
     * GridBagLayout copies the constraints when they are set, so each component keeps the values
     * the shared object holds at that moment, and later edits do not affect components already
     * added.
     */
    private void X_addComponent(JPanel panel, Component comp, GridBagLayout gridbag, GridBagConstraints constraints)
    {
    	gridbag.setConstraints(comp, constraints);
        panel.add(comp);
    }

    private void X_setupPanel()
    {
    	/* Set the relevant border details for the panel. */
        TitledBorder border = new TitledBorder(GHMessages.RVTransportPanelGUI_reliableRv);
        setBorder(border);

        /* Set up the gridbag items */
        GridBagLayout gridbagSearch = new GridBagLayout();
        setLayout(gridbagSearch);
        GridBagConstraints cSearch = new GridBagConstraints();
        cSearch.insets = new Insets(4,4,4,4);
        // gridy starts at GridBagConstraints.RELATIVE, which is -1, so the first increment puts
        // the service row at 0 and the next two at 1 and 2. gridx stays RELATIVE, so each field
        // lands right after its label.
        cSearch.fill = GridBagConstraints.BOTH;

        /* Service label details */
        cSearch.gridy++;
        cSearch.gridwidth = 1;
        cSearch.weightx = 0;
        JLabel label = new JLabel(SERVICE);
        label.setFocusable(false);
        X_addComponent(this, label, gridbagSearch, cSearch);
        // The service field keeps weightx 0, but its column still stretches because the network
        // and daemon fields in the same column carry weight 1.
        X_addComponent(this, m_serviceText, gridbagSearch, cSearch);

        /* Network label details */
        cSearch.weightx = 0;
        cSearch.gridy++;
        label = new JLabel(NETWORK);
        label.setFocusable(false);
        X_addComponent(this, label, gridbagSearch, cSearch);
        // Only the field column gets extra width when the panel grows; the label column keeps its
        // preferred width.
        cSearch.weightx = 1;
        X_addComponent(this, m_networkText, gridbagSearch, cSearch);

        /* Daemon label details */
        cSearch.weightx = 0;
        cSearch.gridy++;
        label = new JLabel(DAEMON);
        label.setFocusable(false);
        X_addComponent(this, label, gridbagSearch, cSearch);
        cSearch.weightx = 1;
        X_addComponent(this, m_daemonText, gridbagSearch, cSearch);

    }
}

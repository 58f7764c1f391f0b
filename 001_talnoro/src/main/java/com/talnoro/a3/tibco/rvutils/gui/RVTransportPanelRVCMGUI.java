/*
 * Builds the Swing panel for certified-message settings: text fields for name, relay agent and
 * ledger file, and two check boxes, laid out as label/field rows in a grid bag. The constructor
 * gets the text fields from the given TagSupport and then lays them out. saveState and
 * restoreState copy the five values to and from a Config under the same key strings, so the two
 * methods must be changed together. A document listener on the name field re-runs a check on every
 * edit, marking an empty or blank name with a red border and a tooltip on the panel.
 */
package com.talnoro.a3.tibco.rvutils.gui;

import com.talnoro.config.Config;
import com.talnoro.tags.TagSupport;
import com.talnoro.tags.gui.components.ScrollingTagAwareTextField;
import com.talnoro.tibco.nls.GHMessages;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The GUI for configuring a TIBCO certified message (RVCM)
 *
 */
public class RVTransportPanelRVCMGUI extends JPanel
{
    /**
     * Protected; TibcoRVConfigPane reads these fields directly to register its own change
     * listeners. The text fields stay null only until the constructor assigns them.
     */
    protected ScrollingTagAwareTextField  m_cmName       = null;
    protected ScrollingTagAwareTextField  m_relayAgent   = null;
    protected ScrollingTagAwareTextField  m_ledgerFile   = null;
    protected JCheckBox          m_syncLedger    = new JCheckBox ( GHMessages.RVTransportPanelRVCMGUI_syncLedger );
    protected JCheckBox          m_requireOldMessages   = new JCheckBox ( GHMessages.RVTransportPanelRVCMGUI_requireOldMsg );
         

	/**
	 * Shared by all instances and set once when the class loads: the look-and-feel's default text
	 * field border, and that same border wrapped in a red line to flag an invalid name.
	 */
	private static Border s_emptyBorder;
	private static Border s_errorBorder;
	static{
		s_emptyBorder = (Border)UIManager.getDefaults().get("TextField.border") ; //$NON-NLS-1$
		s_errorBorder = new CompoundBorder(BorderFactory.createLineBorder(Color.RED), s_emptyBorder);
	}

    public RVTransportPanelRVCMGUI(TagSupport ts)
    {
        // The fields must exist before X_setupPanel runs, because it places them in the grid and
        // attaches the listener to the name field.
        m_cmName     = ts.createTagAwareTextField(); 
        m_relayAgent = ts.createTagAwareTextField();
        m_ledgerFile = ts.createTagAwareTextField();
        
        X_setupPanel();
    }
    
    public void saveState( Config config)
    {
        // Names this node "RVCM"; TibcoRVConfigPane finds it again with getChild("RVCM"), so the
        // two strings must match.
        config.setName("RVCM"); //$NON-NLS-1$
        // Every value is written even when empty, unlike the queue panel, which skips blank
        // fields.
        config.set("certifiedName", m_cmName.getText() ); //$NON-NLS-1$
        config.set("ledgerFileName", m_ledgerFile.getText() ); //$NON-NLS-1$
        config.set("relayAgent", m_relayAgent.getText() ); //$NON-NLS-1$
        config.set("requireOldMessages", m_requireOldMessages.isSelected() ); //$NON-NLS-1$
        config.set("syncLedger", m_syncLedger.isSelected() ); //$NON-NLS-1$
    }
    
    public void restoreState( Config config )
    {
        // Missing keys fall back to an empty string or false, so a partial config leaves fields
        // blank or unchecked instead of failing.
        String cmName = config.getString("certifiedName", ""); //$NON-NLS-1$ //$NON-NLS-2$
        m_cmName.setText(cmName);
        
        String relayA = config.getString("relayAgent", ""); //$NON-NLS-1$ //$NON-NLS-2$
        m_relayAgent.setText(relayA);
        
        String ledgerFile = config.getString("ledgerFileName", ""); //$NON-NLS-1$ //$NON-NLS-2$
        m_ledgerFile.setText(ledgerFile);
        
        m_syncLedger.setSelected(config.getBoolean("syncLedger", false)); //$NON-NLS-1$
        
        m_requireOldMessages.setSelected( config.getBoolean("requireOldMessages", false)); //$NON-NLS-1$
    }
    
    //////////////////////////////////////////////////////////////////////////////
    // PRIVATE METHODS
    
    private void X_addComponent ( JPanel panel, 
                                  Component comp, 
                                  GridBagLayout gridbag, 
                                  GridBagConstraints constraints )
    {
        // GridBagLayout.setConstraints stores a copy of the constraints, so the caller can keep
        // changing one GridBagConstraints object for each following cell.
        gridbag.setConstraints (comp, constraints);
        panel.add (comp);
    }
    
    private void X_setValidity(){
        // Trimming means a name of only spaces, such as "   ", has length 0 and is shown as
        // invalid. The tooltip is set on the whole panel, not the field, and is cleared again once
        // the name is valid.
        String rvname = m_cmName.getText().trim();
        if(rvname.length() != 0){
            m_cmName.setBorder(s_emptyBorder);
            setToolTipText(null);
        }
        else{
            m_cmName.setBorder(s_errorBorder);
            setToolTipText(GHMessages.RVTransportPanelRVCMGUI_conformNameSynRulesTip);
        }
    }
    
    private void X_setupPanel(){
        // One listener covers all three document event kinds, so typing, deleting and attribute
        // changes each re-run the check.
        DocumentListener dl = new DocumentListener(){
            @Override
            public void changedUpdate(DocumentEvent e) {
                X_setValidity();
            }
            @Override
            public void insertUpdate(DocumentEvent e) {
                X_setValidity();
            }
            @Override
            public void removeUpdate(DocumentEvent e) {
                X_setValidity();
            }
        };
        
        JLabel label = null;
        TitledBorder border = new  TitledBorder(GHMessages.RVTransportPanelRVCMGUI_certifiedMsg);
        JPanel panel = new JPanel( );
        setBorder(border);
        
        GridBagLayout gridbagSearch = new GridBagLayout(); 
        setLayout ( gridbagSearch);
        GridBagConstraints cSearch = new GridBagConstraints();
        cSearch.insets = new Insets (4, 4, 4, 4);
        cSearch.fill = GridBagConstraints.BOTH;

        cSearch.gridwidth = 1;
        cSearch.weightx = 0;
        // gridy starts at GridBagConstraints.RELATIVE (-1), so this increment puts the first row
        // at 0. The rows then run 0 name, 1 relay agent, 2 ledger file and 3 check boxes. Labels
        // get weightx 0 and fields get 1, so any extra width goes to the fields.
        cSearch.gridy++;
        cSearch.gridx = 0;
        label = new JLabel( GHMessages.RVTransportPanelRVCMGUI_name);
        X_addComponent(this, label, gridbagSearch, cSearch);
        cSearch.gridx++;
        cSearch.weightx = 1;
        X_addComponent(this, m_cmName, gridbagSearch, cSearch);
        
        cSearch.gridy++;
        cSearch.weightx = 0;
        label = new JLabel(GHMessages.RVTransportPanelRVCMGUI_relayAgent);
        cSearch.gridx = 0;
        X_addComponent(this, label, gridbagSearch, cSearch);
        cSearch.weightx = 1;
        cSearch.gridx++;
        X_addComponent(this, m_relayAgent, gridbagSearch, cSearch);

        cSearch.weightx=0.0;
        cSearch.gridy++;
        label = new JLabel(GHMessages.RVTransportPanelRVCMGUI_ledgerFile);
        cSearch.gridx = 0;
        X_addComponent(this, label, gridbagSearch, cSearch);
        cSearch.weightx = 1;
        cSearch.gridx++;
        X_addComponent(this, m_ledgerFile, gridbagSearch, cSearch);

        cSearch.gridy++;
        cSearch.weightx = 0;
        cSearch.gridx = 0;
        // The check box row spans both columns; the two boxes sit side by side in a nested panel
        // that uses its default layout.
        cSearch.gridwidth = 2;
        panel = new JPanel();
        panel.add(m_syncLedger);
        panel.add(m_requireOldMessages);
        X_addComponent(this, panel, gridbagSearch, cSearch);
        
       
        // The listener is attached after layout and the check then runs once right away, so a new
        // panel with an empty name starts with the error border.
        m_cmName.getDocument().addDocumentListener(dl);
        X_setValidity();
    }
}

/*
 * Builds the Swing panel for certified message queue settings: a queue name field, integer fields
 * for worker weight, worker tasks and scheduler weight, and decimal fields for scheduler heartbeat
 * and activation, one labelled row each in a grid bag. TagSupport supplies every field, with the
 * integer or double variant chosen per value. saveState writes only fields that are not blank, and
 * restoreState reads each key back with an empty default, so a blank field survives a save and
 * restore as blank. Edits to the name field re-run a check that marks an empty name with a red
 * border and a panel tooltip.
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 *  The GUI to configure TIBCO certified message queues (RVCMQ) 
 *
 */
public class RVTransportPanelRVCMQGUI extends JPanel
{
    /**
     * Protected; TibcoRVConfigPane registers change listeners on each of these fields directly.
     */
    protected ScrollingTagAwareTextField m_cmqName = null;
    protected ScrollingTagAwareTextField m_workerWeight = null;
    protected ScrollingTagAwareTextField m_workerTasks= null;
    protected ScrollingTagAwareTextField m_schedulerWeight = null;
    protected ScrollingTagAwareTextField m_schedulerHeartbeat = null;
    protected ScrollingTagAwareTextField m_schedulerActivation = null;

    /**
     * Computed once when the class loads from the current look-and-feel. The error border keeps
     * the normal border inside a red line, so the field's spacing stays the same when it is
     * flagged.
     */
    private static Border s_emptyBorder;
    private static Border s_errorBorder;
    static{
        s_emptyBorder = (Border)UIManager.getDefaults().get("TextField.border") ; //$NON-NLS-1$
        s_errorBorder = new CompoundBorder(BorderFactory.createLineBorder(Color.RED), s_emptyBorder);
    }

    public RVTransportPanelRVCMQGUI(TagSupport ts)
    {
        // Only the name is a plain text field. The others come from TagSupport's integer and
        // double factories, which decide what input each field accepts.
        m_cmqName              = ts.createTagAwareTextField();
        m_workerWeight         = ts.createTagAwareIntegerTextField();
        m_workerTasks          = ts.createTagAwareIntegerTextField();
        m_schedulerWeight      = ts.createTagAwareIntegerTextField();
        m_schedulerHeartbeat   = ts.createTagAwareDoubleTextField();
        m_schedulerActivation  = ts.createTagAwareDoubleTextField();

        X_setupPanel();
    }

    public void saveState( Config config)
    {
        // The node name "RVCMQ" is what TibcoRVConfigPane looks up with getChild when restoring.
        config.setName("RVCMQ"); //$NON-NLS-1$
        // setOnlyNonBlank leaves a key out when its text is blank. For example, an empty worker
        // tasks field writes no "workerTasks" entry, and restoreState then falls back to "" for
        // it.
        config.setOnlyNonBlank("certifiedName", m_cmqName.getText() ); //$NON-NLS-1$
        config.setOnlyNonBlank("workerWeight", m_workerWeight.getText() ); //$NON-NLS-1$
        config.setOnlyNonBlank("workerTasks", m_workerTasks.getText() ); //$NON-NLS-1$
        config.setOnlyNonBlank("schedulerWeight", m_schedulerWeight.getText() ); //$NON-NLS-1$
        config.setOnlyNonBlank("schedulerHeartbeat", m_schedulerHeartbeat.getText() ); //$NON-NLS-1$
        config.setOnlyNonBlank("schedulerActivation", m_schedulerActivation.getText() ); //$NON-NLS-1$
    }

    public void restoreState( Config config )
    {
        // One temp variable is reused for each key. Each read passes "" as the default, so a key
        // that was never saved clears its field.
        String temp = config.getString("certifiedName", ""); //$NON-NLS-1$ //$NON-NLS-2$
        m_cmqName.setText(temp);

        temp = config.getString("workerWeight", ""); //$NON-NLS-1$ //$NON-NLS-2$
        m_workerWeight.setText(temp);

        temp = config.getString("workerTasks", ""); //$NON-NLS-1$ //$NON-NLS-2$
        m_workerTasks.setText(temp);

        temp = config.getString("schedulerWeight", ""); //$NON-NLS-1$ //$NON-NLS-2$
        m_schedulerWeight.setText(temp);

        temp = config.getString("schedulerHeartbeat", ""); //$NON-NLS-1$ //$NON-NLS-2$
        m_schedulerHeartbeat.setText(temp);

        temp = config.getString("schedulerActivation", ""); //$NON-NLS-1$ //$NON-NLS-2$
        m_schedulerActivation.setText(temp);
    }


    //////////////////////////////////////////////////////////////////////////////
    // PRIVATE METHODS

    private void X_addComponent ( JPanel panel,
            Component comp,
            GridBagLayout gridbag,
            GridBagConstraints constraints )
    {
        // The layout keeps its own copy of the constraints given here, which is why X_setupPanel
        // can reuse and mutate a single constraints object for every cell.
        gridbag.setConstraints (comp, constraints);
        panel.add (comp);
    }

    private void X_setValidity(){
        // A name of only whitespace counts as empty after trim and gets the error border and panel
        // tooltip. Any other text restores the default border and clears the tooltip.
        String rvname = m_cmqName.getText().trim();
        if(rvname.length() != 0){
            m_cmqName.setBorder(s_emptyBorder);
            setToolTipText(null);
        }
        else{
            m_cmqName.setBorder(s_errorBorder);
            setToolTipText(GHMessages.RVTransportPanelRVCMQGUI_conformQueueNameSynRulesTip);
        }
    }

    private void X_setupPanel(){
        // All three document callbacks lead to the same check, so every kind of edit to the name
        // is covered.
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
        TitledBorder border = new  TitledBorder(GHMessages.RVTransportPanelRVCMQGUI_distributeQue);
        setBorder(border);

        GridBagLayout gridbagSearch = new GridBagLayout();
        setLayout ( gridbagSearch);
        GridBagConstraints cSearch = new GridBagConstraints();
        cSearch.insets = new Insets (4, 4, 4, 4);
        cSearch.fill = GridBagConstraints.BOTH;

        // Unlike the certified-message panel, gridy is set to 0 explicitly here. Each later row
        // resets gridx to 0 with weightx 0 for the label, then sets weightx 1 and moves to column
        // 1 for the field, giving six rows numbered 0 to 5.
        cSearch.weightx=0.0;
        cSearch.gridx = 0;
        cSearch.gridy = 0;
        cSearch.gridwidth = 1;
        label = new JLabel(GHMessages.RVTransportPanelRVCMQGUI_QueueName);
        X_addComponent(this, label, gridbagSearch, cSearch);
        cSearch.weightx = 1;
        cSearch.gridx++;

        X_addComponent(this, m_cmqName, gridbagSearch, cSearch);

        cSearch.weightx = 0;
        cSearch.gridx = 0;
        cSearch.gridy++;

        label = new JLabel(GHMessages.RVTransportPanelRVCMQGUI_workerWeight);
        X_addComponent(this, label, gridbagSearch, cSearch);

        cSearch.weightx = 1;
        cSearch.gridx++;
        X_addComponent(this, m_workerWeight, gridbagSearch, cSearch);

        cSearch.gridx = 0;
        cSearch.gridy++;
        cSearch.weightx=0.0;
        // weighty stays 0 throughout, so rows keep their preferred heights and no row takes extra
        // vertical space.
        cSearch.weighty=0.0;
        label = new JLabel(GHMessages.RVTransportPanelRVCMQGUI_workerTask);
        X_addComponent(this, label, gridbagSearch, cSearch);
        cSearch.weightx = 1;
        cSearch.gridx++;
        X_addComponent(this, m_workerTasks, gridbagSearch, cSearch);

        cSearch.weightx=0.0;
        cSearch.weighty=0.0;
        cSearch.gridx = 0;
        cSearch.gridy++;

        label = new JLabel(GHMessages.RVTransportPanelRVCMQGUI_scheduWeight);
        X_addComponent(this, label, gridbagSearch, cSearch);
        cSearch.weightx = 1;
        cSearch.gridx++;
        X_addComponent(this, m_schedulerWeight, gridbagSearch, cSearch);

        cSearch.weightx = 0;
        cSearch.gridx = 0;
        cSearch.gridy++;
        label = new JLabel(GHMessages.RVTransportPanelRVCMQGUI_scheduHeartbeat);
        X_addComponent(this, label, gridbagSearch, cSearch);
        cSearch.weightx = 1;
        cSearch.gridx++;
        X_addComponent(this, m_schedulerHeartbeat, gridbagSearch, cSearch);

        cSearch.weightx=0.0;
        cSearch.gridx = 0;
        cSearch.gridy++;
        label = new JLabel(GHMessages.RVTransportPanelRVCMQGUI_scheduActivation);
        X_addComponent(this, label, gridbagSearch, cSearch);
        cSearch.weightx = 1;
        cSearch.gridx++;

        X_addComponent(this, m_schedulerActivation, gridbagSearch, cSearch);


        // Registered only after all fields are placed, then run once, so an empty queue name is
        // flagged as soon as the panel is built.
        m_cmqName.getDocument().addDocumentListener(dl);
        X_setValidity();
    }
}

/*
 * Provides the Hawk connection part of the settings panel: a read-only summary line beside an Edit
 * button whose action is this class. Pressing the button asks for confirmation and then opens
 * HawkSettingsDialog. If the user accepts, the new settings are written into the
 * HawkAgentEnumerator and HAWK_CONFIG_PROPERTY is fired. The listener added in
 * createConfigComponent answers that event by rewriting the summary and running the caller's
 * onChange. The summary is also rewritten whenever the enumerator reports a detail change.
 */
package com.talnoro.ghviewer.plugins.bw;

import com.talnoro.ghviewer.plugins.hawk.console.HawkAgentEnumerator;
import com.talnoro.ghviewer.plugins.hawk.console.HawkDetailListener;
import com.talnoro.ghviewer.plugins.hawk.detail.HawkDetailBasic;
import com.talnoro.tibco.nls.GHMessages;

import info.clearthought.layout.TableLayout;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class HawkConfigComponentFactory extends AbstractAction {

    private final Component             m_parent;
    private final HawkAgentEnumerator   m_agentEnumerator;

    /**
     * The property name that actionPerformed fires once new settings have been applied.
     */
    public static final String          HAWK_CONFIG_PROPERTY = "AGENT_ENUMERATOR_PROPERTY";


    private HawkConfigComponentFactory(Component parent, HawkAgentEnumerator agentEnumerator) {
        super(GHMessages.HawkConfigComponentFactory_edit);
        m_parent = parent;
        m_agentEnumerator = agentEnumerator;

    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Window parent = SwingUtilities.windowForComponent(m_parent);
        HawkSettingsDialog dialog = null;
        
        // Nothing changes unless the user first accepts this confirmation prompt with OK.
        int op = JOptionPane.showConfirmDialog(
                        m_parent, 
                        GHMessages.HawkConfigComponentFactory_modifySettWillClearCounters,
                        GHMessages.HawkConfigComponentFactory_modifyHawkConnSett, 
                        JOptionPane.OK_CANCEL_OPTION);
        
        if (op == JOptionPane.OK_OPTION) {
            // The dialog is owned by the window that holds m_parent; any window that is not a
            // Frame is cast to Dialog.
            if (parent instanceof Frame) {
                dialog = new HawkSettingsDialog((Frame) parent, m_agentEnumerator);
            } else {
                dialog = new HawkSettingsDialog((Dialog) parent, m_agentEnumerator);
            }
            dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            dialog.setLocationRelativeTo(parent);
            dialog.pack();
            dialog.setResizable(false);
            dialog.setVisible(true);

            // The option is read after setVisible returns, and any choice other than OK leaves the
            // enumerator untouched.
            if (dialog.selectedOption() == JOptionPane.OK_OPTION) {
                // Existing agent groupings are cleared before the new domain, transport, RV and
                // EMS settings are set.
                m_agentEnumerator.clearAgentGroupings();
                m_agentEnumerator.setFromStrings(dialog.getDomain(), dialog.getTransportType(), dialog.getService(), dialog.getNework(), 
                                        dialog.getDaemon(), dialog.getURL(), dialog.getUsername(), dialog.getPassword());
                // The values true and false always differ, so listeners always receive the event.
                firePropertyChange(HAWK_CONFIG_PROPERTY, true, false);
            }
        }

    }

    /**
     * This is used to allow the user to edit and display properties on Hawk.
     * @return a GUI component for the configuration.  Never <code>null</code>.
     */
    public static JComponent createConfigComponent(Component parent, final HawkAgentEnumerator agentEnumerator, final Runnable onChange) {
        // The summary fills the width and the button keeps its preferred size, with 5 pixels
        // between them.
        double[][] size = { { TableLayout.FILL, 5, TableLayout.PREFERRED }, { TableLayout.PREFERRED } };
        JPanel panel = new JPanel(new TableLayout(size));

        panel.setBorder(BorderFactory.createCompoundBorder(
                        BorderFactory.createTitledBorder(GHMessages.HawkConfigComponentFactory_hawkConnSett), 
                        BorderFactory.createEmptyBorder(0, 5, 5, 5)));

        final JTextField summaryText = new JTextField();
        summaryText.setEditable(false);
        // Read-only and borderless, so it reads as a label while its text can still be selected.
        summaryText.setBorder(null);

        panel.add(summaryText, "0,0");
        
        HawkConfigComponentFactory settings = new HawkConfigComponentFactory(parent, agentEnumerator);
        settings.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Only the settings-applied event refreshes the summary and runs onChange. Other
                // property changes the action fires, such as its name or enabled state, are
                // ignored.
                if (evt.getPropertyName() == HAWK_CONFIG_PROPERTY) {
                    summaryText.setText(X_getSummaryText(agentEnumerator));

                    if(onChange != null) {
                        onChange.run();
                    }
                }
            }
        });
        
        agentEnumerator.addDetailListener(new HawkDetailListener() {
            @Override
            public void onDetailChange(HawkDetailBasic p_detail) {
                summaryText.setText(X_getSummaryText(agentEnumerator));
            }
        });
        
        // Sets the initial text so the summary is correct before any event arrives.
        summaryText.setText(X_getSummaryText(agentEnumerator));
        
        panel.add(new JButton(settings), "2,0");

        return panel;
    }

    /**
     * Inserts the domain into a localised pattern, then appends the transport type and a bracketed
     * list. For "RV" the list holds the service, network and daemon; for any other type it holds
     * the EMS URL and user name. The password is never included.
     */
    private static String X_getSummaryText(HawkAgentEnumerator m_agentEnumerator){
        StringBuilder summary = new StringBuilder();
        summary.append(MessageFormat.format(GHMessages.HawkConfigComponentFactory_domain, m_agentEnumerator.getDomain()));
        String transportType = m_agentEnumerator.getTransportType();
        summary.append(transportType);
        summary.append("[ "); //$NON-NLS-1$
        if (transportType.equals("RV")){
            summary.append(GHMessages.HawkConfigComponentFactory_service); 
            summary.append(m_agentEnumerator.getService());
            summary.append(" ");
            summary.append(GHMessages.HawkConfigComponentFactory_network);
            summary.append(m_agentEnumerator.getNetwork());
            summary.append(" ");
            summary.append(GHMessages.HawkConfigComponentFactory_daemon);
            summary.append(m_agentEnumerator.getDaemon());
            summary.append(" ");
        } else {
            summary.append(GHMessages.HawkConfigComponentFactory_url);
            summary.append(m_agentEnumerator.getEMSURL());
            summary.append(" ");
            summary.append(GHMessages.HawkConfigComponentFactory_username);
            summary.append(m_agentEnumerator.getEMSUser());
            summary.append(" ");
        }
        summary.append(" ]");
        return summary.toString();
    }
}

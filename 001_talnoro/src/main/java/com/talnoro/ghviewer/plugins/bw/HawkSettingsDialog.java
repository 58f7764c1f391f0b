/*
 * A modal dialog for editing a Hawk connection: a domain, a transport choice of RV or EMS, and a
 * card stack that shows either the RV service, network and daemon fields or the EMS URL, user and
 * password fields. Both constructors follow the same order: build the components, wire the Enter
 * key and the transport listener, then copy the enumerator's values in with setValue, so every
 * field exists before it is filled. OK and Cancel record m_option and dispose the dialog. A caller
 * that has shown the dialog then reads selectedOption and the getters, which read the Swing
 * components directly rather than any copied state.
 */
package com.talnoro.ghviewer.plugins.bw;

import com.talnoro.ghviewer.plugins.hawk.console.HawkAgentEnumerator;
import com.talnoro.tibco.nls.GHMessages;

import info.clearthought.layout.TableLayout;

import java.awt.CardLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class HawkSettingsDialog extends JDialog
{
	private class CancelAction extends AbstractAction {
		public CancelAction() {
			super(GHMessages.HawkSettingsDialog_cancel);
		}
		public void actionPerformed(ActionEvent e) {
			// This is the same value the field starts with, so cancelling and closing the window
			// from its frame look the same to selectedOption.
			m_option = JOptionPane.CANCEL_OPTION;
			dispose();
		}
	}

    private class OKAction extends AbstractAction
    {
        public OKAction() {
            super(GHMessages.HawkSettingsDialog_ok);
        }
        @Override
		public void actionPerformed(ActionEvent e)
        {
            // The only place m_option becomes OK_OPTION; the Enter-key binding in
            // X_setActionsAndListeners reuses this same instance through m_okAction.
            m_option = JOptionPane.OK_OPTION;
            dispose();
        }
    }

    /**
     * Starts as CANCEL_OPTION so that any way of closing the dialog other than the OK action reads
     * as a cancel.
     */
    private int m_option = JOptionPane.CANCEL_OPTION;

    private JTextField     m_txtDomain;

                private JComboBox   m_comTransport;

                private JTextField     m_txtNetwork;

                private JTextField     m_txtService;

    private JTextField     m_txtDaemon;

    private JTextField     m_txtURL;

    private JTextField     m_txtUsername;

        private JPasswordField m_txtPassword;

    /**
     * The card panel and its layout are kept as fields because the transport combo listener must
     * call show on this layout with this panel.
     */
    private JPanel         m_transportSettingsPanel;

    private CardLayout     m_transportSettingsCardLayout;

    private final OKAction m_okAction = new OKAction();

	/**
	 * Constructor
	 */
    public HawkSettingsDialog(Dialog parent, HawkAgentEnumerator value){
            super(parent, GHMessages.HawkSettingsDialog_editHawkConnSett1, true);
            // X_buildGUI must run first, because it creates every field that the listener setup
            // and setValue dereference.
            JComponent mainPanel = X_buildGUI();
            // Listeners are registered before setValue, so selecting the stored transport type
            // fires the combo's action event and flips the card stack to the matching panel.
            X_setActionsAndListeners(mainPanel);
            setValue(value);
    }

	/**
	 * Constructor
	 */
    public HawkSettingsDialog(Frame parent, HawkAgentEnumerator value){
            super(parent, GHMessages.HawkSettingsDialog_editHawkConnSett2, true);
            JComponent mainPanel = X_buildGUI();
            X_setActionsAndListeners(mainPanel);
            setValue(value);
    }

	/**
	 * Return the daemon for the RV transport
	 *
	 * @return  String
	 */
	public String getDaemon()
	{
		return m_txtDaemon.getText();
	}

	/**
	 * Return the RV domain
	 *
	 * @return  String
	 */
	public String getDomain()
	{
		return m_txtDomain.getText();
	}

	/**
	 * Return the RV network
	 *
	 * @return  String
	 */
	public String getNework()
	{
		return m_txtNetwork.getText();
	}

	/**
	 * Return the EMS password
	 *
	 * @return  String
	 */
	public String getPassword()
	{
		// The password field hands back a char array, which is turned into a String here for
		// callers.
		return new String(m_txtPassword.getPassword());
	}

	/**
	 * Return the RV service string
	 *
	 * @return  String
	 */
	public String getService()
	{
		return m_txtService.getText();
	}

	/**
	 * Return the transport type
	 *
	 * @return  String
	 */
	public String getTransportType()
	{
		// The combo is filled with RV and EMS at build time, which selects the first item, so a
		// selection exists and the text is one of those two names.
		return m_comTransport.getSelectedItem().toString();
	}

	/**
	 * Return the EMS URL
	 *
	 * @return  String
	 */
	public String getURL()
	{
		return m_txtURL.getText();
	}

	/**
	 * Return the EMS  username
	 *
	 * @return  String
	 */
	public String getUsername()
	{
		return m_txtUsername.getText();
	}

	/**
	 * Return selected option.
	 *
	 * @return  int
	 */
	public int selectedOption()
	{
		// Compare against JOptionPane.OK_OPTION; any other value means the settings were not
		// confirmed.
		return m_option;
	}

	/**
	 * Populate the fields with data
	 *
	 * @param value
	 */
	public void setValue(HawkAgentEnumerator value)
	{
		m_txtDomain.setText(value.getDomain());
		// A non-null type that matches neither combo item leaves the current selection unchanged.
		m_comTransport.setSelectedItem(value.getTransportType());
		m_txtNetwork.setText(value.getNetwork());
		m_txtService.setText(value.getService());
		m_txtDaemon.setText(value.getDaemon());

		m_txtURL.setText(value.getEMSURL());
		m_txtUsername.setText(value.getEMSUser());
		m_txtPassword.setText(value.getEMSPassword());
	}

	/**
	 * Builds the GUI
	 *
	 * @return  JComponent
	 */
    private JComponent X_buildGUI()
    {
        // Columns are the domain label, a 5px gap, the stretching domain field, a 10px gap, the
        // transport label, a 5px gap and the combo. Rows are the top line, a 10px gap, the card
        // stack, another gap and the buttons, so a constraint like "0,2,6,2" spans columns 0
        // through 6 of one row.
        double[][] size = {{TableLayout.PREFERRED, 5, TableLayout.FILL, 10,TableLayout.PREFERRED, 5, TableLayout.PREFERRED}
                          ,{TableLayout.PREFERRED, 10, TableLayout.PREFERRED, 10, TableLayout.PREFERRED}};

        JPanel panel = new JPanel(new TableLayout(size));
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5 ,5 ,5));

        m_txtDomain = new JTextField();
        m_txtDomain.setPreferredSize(new Dimension(100, 20));

        m_comTransport = new JComboBox<>();
        // These item strings double as the CardLayout card names added in
        // X_buildTransportSettingsPanel, and the listener passes the selected item straight to
        // show, so renaming one side alone stops the cards from switching.
        m_comTransport.addItem("RV");
        m_comTransport.addItem("EMS");

        panel.add(new JLabel(GHMessages.HawkSettingsDialog_domain), "0,0");
        panel.add(m_txtDomain, "2,0");

        panel.add(new JLabel(GHMessages.HawkSettingsDialog_transport), "4,0");
        panel.add(m_comTransport, "6,0");

        panel.add(X_buildTransportSettingsPanel(), "0,2,6,2");

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(new JButton(m_okAction));
        buttonPanel.add(new JButton(new CancelAction()));

        panel.add(buttonPanel, "0,4,6,4");

        // The panel goes into the dialog's content pane and is also returned so the key binding
        // can be installed on it.
        add(panel);
        return panel;
    }

	/**
	 * Builds the EMS / RV panel stack
	 *
	 * @return  JPanel
	 */
    private JPanel X_buildTransportSettingsPanel()
    {
        // One grid spec is shared by both cards: a label column, a 5px gap, a stretching field
        // column, and three rows separated by 5px gaps.
        double[][] transportSize = {{TableLayout.PREFERRED, 5, TableLayout.FILL}
                                   ,{TableLayout.PREFERRED, 5, TableLayout.PREFERRED, 5, TableLayout.PREFERRED}};

        JPanel rvPanel = new JPanel(new TableLayout(transportSize));
        rvPanel.setBorder(BorderFactory.createCompoundBorder(
                          BorderFactory.createTitledBorder(GHMessages.HawkSettingsDialog_rvTransportSett)
                          ,BorderFactory.createEmptyBorder(5, 5 ,5 ,5)
                          ));

        m_txtNetwork = new JTextField();
        m_txtService = new JTextField();
        m_txtDaemon = new JTextField();

        rvPanel.add(new JLabel(GHMessages.HawkSettingsDialog_service), "0,0");
        rvPanel.add(new JLabel(GHMessages.HawkSettingsDialog_network), "0,2");
        rvPanel.add(new JLabel(GHMessages.HawkSettingsDialog_daemon), "0,4");

        rvPanel.add(m_txtService, "2,0");
        rvPanel.add(m_txtNetwork, "2,2");
        rvPanel.add(m_txtDaemon, "2,4");

        JPanel emsPanel = new JPanel(new TableLayout(transportSize));
        emsPanel.setBorder(BorderFactory.createCompoundBorder(
                           BorderFactory.createTitledBorder(GHMessages.HawkSettingsDialog_emsTransportSett)
                           ,BorderFactory.createEmptyBorder(5, 5 ,5 ,5)
                           ));

        m_txtURL = new JTextField();
        m_txtUsername = new JTextField();
        m_txtPassword = new JPasswordField();

        emsPanel.add(new JLabel(GHMessages.HawkSettingsDialog_url), "0,0");
        emsPanel.add(new JLabel(GHMessages.HawkSettingsDialog_user), "0,2");
        emsPanel.add(new JLabel(GHMessages.HawkSettingsDialog_password), "0,4");

        emsPanel.add(m_txtURL, "2,0");
        emsPanel.add(m_txtUsername, "2,2");
        emsPanel.add(m_txtPassword, "2,4");

        // CardLayout takes its preferred size from the largest card, so the stack has room for
        // both the RV and the EMS fields.
        m_transportSettingsCardLayout = new CardLayout();
        m_transportSettingsPanel = new JPanel(m_transportSettingsCardLayout);

        // RV is the first card added, so it is the one shown until the combo listener picks
        // another.
        m_transportSettingsCardLayout.addLayoutComponent(rvPanel, "RV");
        m_transportSettingsPanel.add(rvPanel,  "RV");

        m_transportSettingsCardLayout.addLayoutComponent(emsPanel, "EMS");
        m_transportSettingsPanel.add(emsPanel, "EMS");

        return m_transportSettingsPanel;
    }

	/**
	 * Sets up the actions and listeners
	 *
	 * @param mainPanel
	 */
    private void X_setActionsAndListeners(JComponent mainPanel)
    {
        // Pressing Enter while any descendant of the main panel has focus triggers the same
        // OKAction as the button.
        mainPanel.getActionMap().put("OK", m_okAction);
        mainPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "OK");

        m_comTransport.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent event){
                // The cast relies on the combo holding only the String items added in X_buildGUI.
                m_transportSettingsCardLayout.show(m_transportSettingsPanel, (String)m_comTransport.getSelectedItem());
            }
        });
    }
}

/*
 * Builds a Swing form for a transport's connection settings and moves values between its fields
 * and a Config by way of an SSConfig. The constructor creates the six editors and lays them out as
 * label/field rows inside a titled panel. saveState copies every field into a fresh SSConfig and
 * saves it, while restoreState loads one and fills the fields back in. The panel listens to its
 * own connection-type combo box, so the first type enables server names, user name and password
 * and disables the LCN field, and any other type does the reverse. setListeners attaches the
 * caller's change listeners to every editor so that edits can be reported.
 */
package com.talnoro.a3.smartSockets.gui;

import com.talnoro.a3.a3core.A3GUIPane;
import com.talnoro.a3.a3core.ListenerFactory;
import com.talnoro.a3.a3core.Message;
import com.talnoro.a3.smartSockets.SSConfig;
import com.talnoro.a3.smartSockets.SSConstants;
import com.talnoro.a3.smartSockets.SSIDNHelper;
import com.talnoro.config.Config;
import com.talnoro.password.provider.JPasswordProviderField;
import com.talnoro.tags.TagSupport;
import com.talnoro.tags.gui.components.ScrollingTagAwareTextField;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.utils.MapChangeListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Editor for the settings of a SmartSockets transport.
 */
@SuppressWarnings("serial")
public class SSTransportPanelGUI extends A3GUIPane implements ItemListener {
    /** The password text */
    public final static String PASSWORD= GHMessages.SSTransportPanelGUI_password;
    /** The user name text */
    public final static String USERNAME= GHMessages.SSTransportPanelGUI_username;
    /** The project text */
    public final static String PROJECT_NAME= GHMessages.SSTransportPanelGUI_project;
    /** The type of connection */
    public final static String TYPE = GHMessages.SSTransportPanelGUI_type;
    /** The SmartSockets server name */
    public final static String SERVER_NAMES = GHMessages.SSTransportPanelGUI_serverName;
    /** The SmartSockets LCN string */
    public final static String LCN = GHMessages.SSTransportPanelGUI_lcn;

    /** The password text field */
    private final JPasswordProviderField m_password;
    /** The user name */
    private final ScrollingTagAwareTextField m_usernameText;
    /** The project */
    private final ScrollingTagAwareTextField m_projectText;
    /** The ss servers */
    private final ScrollingTagAwareTextField m_serverNamesText;
    /** The LCN string */
    private final ScrollingTagAwareTextField m_lcnText;
    /** The type of connection */
    private final JComboBox m_typeCB;
    /** The panel that the gui parts reside in */
    private final JPanel m_component = new JPanel();

    /**
     * Create a new smart sockets transport gui
     */
    public SSTransportPanelGUI(TagSupport ts)
    {
        // The tag support goes to the base class and is also used below to create each tag-aware
        // text field.
        super(ts);
        m_password = new JPasswordProviderField();
        m_usernameText = ts.createTagAwareTextField();
        m_projectText = ts.createTagAwareTextField();
        m_serverNamesText = ts.createTagAwareTextField();
        m_lcnText = ts.createTagAwareTextField();
        // Only the selected index of this combo box is saved, not the item text, so the order of
        // the constants array decides what each stored number means.
        m_typeCB = new JComboBox(SSConstants.AVAILABLE_CONNECTIONTYPES);
        // Non-editable, so the selection is always one of the listed connection types and never
        // free text.
        m_typeCB.setEditable(false);
        // Layout runs last because it adds the editors created above and registers this panel as
        // the combo box's item listener.
        X_setupPanel();
    }

    public void saveState(Config config) {
        SSConfig sc=new SSConfig();
        // The type is stored as its position in the list; for example the first entry stores 0,
        // which itemStateChanged treats as the server-name mode.
        sc.setConnectionType(m_typeCB.getSelectedIndex());
        sc.setLCNString(m_lcnText.getText());
        // Server names pass through the helper's encode step before storing, and restoreState
        // applies the matching decode step, so the two calls have to change together.
        sc.setServerName(SSIDNHelper.encodeHostsWithinServerNames(m_serverNamesText.getText()));
        // The password is stored as the field's password configuration, not as text read from the
        // field.
        sc.setPassword(m_password.getPasswordConfig());
        sc.setUsername(m_usernameText.getText());
        sc.setProject(m_projectText.getText());
        // Nothing reaches the Config until this last call, and each save starts from a new
        // SSConfig.
        sc.saveState(config);
    }

    public void restoreState(Config config) {
        SSConfig sc=new SSConfig(config);
        m_typeCB.setSelectedIndex(sc.getConnectionType());
        // The combo box fires item events only when the selection actually changes, so restoring
        // the same type as before would not reach the listener; calling it directly keeps the
        // enabled fields in line with the loaded type, and the null event is never read.
        itemStateChanged(null);
        m_lcnText.setText(sc.getLCNString());
        // Decodes what saveState encoded, so the user sees the same server names that were typed
        // in.
        m_serverNamesText.setText(SSIDNHelper.decodeHostsWithinServerNames(sc.getServerName()));
        m_password.setPasswordConfig(sc.getPassword());
        m_usernameText.setText(sc.getUsername());
        m_projectText.setText(sc.getProject());
    }

    /*
     * (non-Javadoc)
     *
     * @see com.talnoro.a3.a3core.A3GUIPane#getMessage(com.talnoro.a3.a3core.Message)
     */
    @Override
    public void getMessage(Message message)
    {
    }

    /*
     * (non-Javadoc)
     *
     * @see com.talnoro.a3.a3core.A3GUIPane#onChanged(com.talnoro.utils.MapChangeListener.Change)
     */
    @Override
    public void onChanged(MapChangeListener.Change change)
    {
    }

    /**
     * @see com.talnoro.a3.a3core.A3GUIPane#setMessage(com.talnoro.a3.a3core.Message)
     */
    public void setMessage(Message message) {
    }

    /**
     * @see com.talnoro.a3.a3core.A3GUIPane#setListeners(com.talnoro.a3.a3core.ListenerFactory)
     */
    public void setListeners(ListenerFactory factory) {
        // Each editor gets its own listener from the factory; the password field takes the
        // document listener itself, while each text field attaches one to its underlying Document.
        m_password.addDocumentListener(factory.createDocumentListener());
        m_usernameText.getDocument().addDocumentListener(factory.createDocumentListener());
        m_projectText.getDocument().addDocumentListener(factory.createDocumentListener());
        // The combo box reports changes through an item listener rather than a document listener,
        // and this one sits alongside the panel's own listener that was added during setup.
        m_typeCB.addItemListener(factory.createItemListener());
        m_lcnText.getDocument().addDocumentListener(factory.createDocumentListener());
        m_serverNamesText.getDocument().addDocumentListener(factory.createDocumentListener());
    }

    /**
     * @see com.talnoro.a3.a3core.A3GUIPane#setEnabled(boolean)
     */
    @Override
    public void setEnabled(boolean p_enable) {
    }

    /**
     * @return the editor component
     */
    @Override
    protected JComponent getEditorComponent()
    {
        // Returns the outer panel; because the form sits in its NORTH region, the fields keep
        // their preferred height instead of stretching to fill the space.
        return m_component;
    }

    /**
     * Adds a component using the specified layout and constraints
     *
     * @param panel
     *            the panel to add to
     * @param comp
     *            the component
     * @param gridbag
     *            the layout
     * @param constraints
     *            the constraints
     */
    private void X_addComponent(JPanel panel, Component comp,GridBagLayout gridbag, GridBagConstraints constraints) {
        // GridBagLayout copies the constraints when they are set, so the caller can keep changing
        // one shared constraints object between calls.
        gridbag.setConstraints(comp, constraints);
        panel.add(comp);
    }

    /**
     * Set up the GUI
     */
    private void X_setupPanel()
    {
        //set up the main panel
        m_component.setLayout(new BorderLayout());

        //the container
        JPanel container = new JPanel();
        //set up the border
        TitledBorder border = new TitledBorder(GHMessages.SSTransportPanelGUI_smartSockets);
        container.setBorder(border);

        //set up the layout
        GridBagLayout gridbagSearch = new GridBagLayout();
        container.setLayout(gridbagSearch);

        //set up the constraints
        GridBagConstraints cSearch = new GridBagConstraints();
        // Every cell gets a 4-pixel margin on each side and fills its cell in both directions.
        cSearch.insets = new Insets(4, 4, 4, 4);
        cSearch.fill = GridBagConstraints.BOTH;
        cSearch.weightx = 0;

        // gridy starts as GridBagConstraints.RELATIVE, which is -1, so this first increment puts
        // the type row at 0, and each later increment moves down one row; gridx stays RELATIVE, so
        // each field lands just right of its label.
        cSearch.gridy++;
        JLabel label = new JLabel(TYPE);
        X_addComponent(container, label, gridbagSearch, cSearch);
        // Only the field column has weightx 1, so extra width goes to the editors while the labels
        // keep their natural width.
        cSearch.weightx = 1;
        X_addComponent(container, m_typeCB, gridbagSearch, cSearch);

        // weightx has to be reset before each label because the same constraints object is shared
        // by every row.
        cSearch.weightx = 0;
        cSearch.gridy++;
        label = new JLabel(SERVER_NAMES);
        X_addComponent(container, label, gridbagSearch, cSearch);
        cSearch.weightx = 1;
        X_addComponent(container, m_serverNamesText, gridbagSearch, cSearch);

        cSearch.weightx = 0;
        cSearch.gridy++;
        label = new JLabel(USERNAME);
        X_addComponent(container, label, gridbagSearch, cSearch);
        cSearch.weightx = 1;
        X_addComponent(container, m_usernameText, gridbagSearch, cSearch);

        cSearch.weightx = 0;
        cSearch.gridy++;
        label = new JLabel(PASSWORD);
        X_addComponent(container, label, gridbagSearch, cSearch);
        cSearch.weightx = 1;
        X_addComponent(container, m_password, gridbagSearch, cSearch);

        cSearch.weightx = 0;
        cSearch.gridy++;
        label = new JLabel(LCN);
        X_addComponent(container, label, gridbagSearch, cSearch);
        cSearch.weightx = 1;
        X_addComponent(container, m_lcnText, gridbagSearch, cSearch);

        cSearch.weightx = 0;
        cSearch.gridy++;
        label = new JLabel(PROJECT_NAME);
        X_addComponent(container, label, gridbagSearch, cSearch);
        cSearch.weightx = 1;
        X_addComponent(container, m_projectText, gridbagSearch, cSearch);

        m_component.add(container, BorderLayout.NORTH);
        // Every type change, whether made by the user or by restoreState's setSelectedIndex, now
        // re-runs the enable/disable rule.
        m_typeCB.addItemListener(this);
    }

    /**
     * Called when the connection type changes. The first type uses the server
     * names, user name and password; any other type uses the LCN string.
     */
    public void itemStateChanged(ItemEvent e) {
    	// Only index 0 selects the server mode; any other index, including -1 when nothing is
    	// selected, takes the LCN branch.
    	if (m_typeCB.getSelectedIndex()==0) {
    		m_usernameText.setEnabled(true);
    		m_password.setEnabled(true);
    		m_serverNamesText.setEnabled(true);
    		m_lcnText.setEnabled(false);
    	}
    	else {
    		// Disabled fields keep their text, and saveState still stores it, so switching type
    		// does not lose the values of the other mode.
    		m_usernameText.setEnabled(false);
    		m_password.setEnabled(false);
    		m_serverNamesText.setEnabled(false);
    		m_lcnText.setEnabled(true);
    	}

    }
}

/**
 * Stand-in for the host tool's JMS transport config pane. It edits the settings JMSResourceFactory reads: the JNDI
 * connection (initial-context factory, provider URL, connection factory name, JNDI credentials, connection
 * credentials or the JNDI ones reused, client ID, JNDI properties) and, on the advanced tab, whether destinations
 * are looked up in JNDI. A subclass gives the direct-connection panel, the initial-context factory box, the
 * provider's defaults and any extra tabs; the tabs are built when the editor is first shown, so those template
 * methods never run from the constructor.
 */
package com.talnoro.a3.jms.gui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.ComboBoxEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.plaf.basic.BasicComboBoxEditor;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.JTextComponent;

import org.apache.commons.lang.StringUtils;

import com.talnoro.a3.a3GUI.PropertiesPanel;
import com.talnoro.a3.a3GUI.StandardMessagePropertyEditorFactory;
import com.talnoro.a3.a3core.A3GUIPane;
import com.talnoro.a3.a3core.ListenerFactory;
import com.talnoro.a3.a3core.Message;
import com.talnoro.a3.jms.utils.JMSProvider;
import com.talnoro.config.Config;
import com.talnoro.password.provider.JPasswordProviderField;
import com.talnoro.tags.TagSupport;
import com.talnoro.tags.gui.components.ScrollingTagAwareTextField;
import com.talnoro.utils.MapChangeListener.Change;

import info.clearthought.layout.TableLayout;

public abstract class JMSTransportConfigPane extends A3GUIPane {

	/** An editable combo box's editor that is a tag-aware text field. */
	protected static class TaggableComboBoxEditor extends BasicComboBoxEditor {

		public TaggableComboBoxEditor(ScrollingTagAwareTextField field) {
			editor = field;
		}
	}

	private final boolean m_directConnectionSupported;
	private final JRadioButton m_jrbJndi = new JRadioButton("JNDI");
	private final JRadioButton m_jrbDirect = new JRadioButton("Direct");
	private final ScrollingTagAwareTextField m_jtfUrl;
	private final ScrollingTagAwareTextField m_jtfCf;
	private final ScrollingTagAwareTextField m_jtfJndiUser;
	private final JPasswordProviderField m_jtfJndiPassword = new JPasswordProviderField();
	private final JCheckBox m_jcbReuseAuthentication = new JCheckBox("Use the JNDI credentials for the connection");
	private final ScrollingTagAwareTextField m_jtfConnectionUser;
	private final JPasswordProviderField m_jtfConnectionPassword = new JPasswordProviderField();
	private final ScrollingTagAwareTextField m_jtfClientID;
	private final JCheckBox m_jcbDestinationInJndi = new JCheckBox("Look destinations up in JNDI");
	private final DefaultTableModel m_jndiProperties = new DefaultTableModel(new String[] {"Name", "Value"}, 0);
	private JComboBox m_jcbIcf;
	private JPanel m_cards;
	private JTabbedPane m_tabs;

	/** directConnectionSupported: the JNDI or Direct choice is offered. */
	public JMSTransportConfigPane(TagSupport tagSupport, boolean directConnectionSupported) {
		super(tagSupport);
		m_directConnectionSupported = directConnectionSupported;
		m_jtfUrl = tagSupport.createTagAwareTextField();
		m_jtfCf = tagSupport.createTagAwareTextField();
		m_jtfJndiUser = tagSupport.createTagAwareTextField();
		m_jtfConnectionUser = tagSupport.createTagAwareTextField();
		m_jtfClientID = tagSupport.createTagAwareTextField();
		ButtonGroup group = new ButtonGroup();
		group.add(m_jrbJndi);
		group.add(m_jrbDirect);
		m_jrbJndi.setSelected(true);
		addConnectionTypeChangeListener(e -> buildState());
		m_jcbReuseAuthentication.addActionListener(e -> buildState());
	}

	protected abstract JPanel createDirectConnectionPanel();

	/** The initial-context factories offered. */
	protected abstract JComboBox createCfComboBox();

	/** The provider whose defaults a config without JNDI settings gets. */
	protected abstract JMSProvider getJmsProvider();

	/** Adds a subclass's tabs after the Connection and Advanced ones. */
	protected void addCustomTabs(JTabbedPane tabbedPane) {
	}

	protected JPanel createAdvancedPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.add(m_jcbDestinationInJndi);
		return panel;
	}

	public DefaultTableModel getJndiPropertiesModel() {
		return m_jndiProperties;
	}

	public ConnectionType getConnectionType() {
		return m_jrbDirect.isSelected() ? ConnectionType.DIRECT : ConnectionType.JNDI;
	}

	/** Selects the type without telling the connection type listeners, which hear of the user's choices only. */
	public void setConnectionType(ConnectionType type) {
		(type == ConnectionType.DIRECT ? m_jrbDirect : m_jrbJndi).setSelected(true);
		buildState();
	}

	public void addConnectionTypeChangeListener(ActionListener listener) {
		m_jrbJndi.addActionListener(listener);
		m_jrbDirect.addActionListener(listener);
	}

	public JCheckBox getJcbReuseAuthentication() {
		return m_jcbReuseAuthentication;
	}

	public JTextComponent getJndiUserTextField() {
		return m_jtfJndiUser;
	}

	public JPasswordProviderField getJndiPasswordTextField() {
		return m_jtfJndiPassword;
	}

	public JTextComponent getConnectionUserTextField() {
		return m_jtfConnectionUser;
	}

	public JPasswordProviderField getConnectionPasswordTextField() {
		return m_jtfConnectionPassword;
	}

	public JTextComponent getClientIDText() {
		return m_jtfClientID;
	}

	@Override
	public void saveState(Config config) {
		config.set("icf", String.valueOf(X_getIcfComboBox().getSelectedItem()));
		config.set("url", m_jtfUrl.getText());
		config.set("cf", m_jtfCf.getText());
		config.set("JNDIUser", m_jtfJndiUser.getText());
		config.setOnlyNonBlank("JNDIPassword", m_jtfJndiPassword.getPasswordConfig());
		config.set("reuseAuthentication", m_jcbReuseAuthentication.isSelected());
		config.set("User", m_jtfConnectionUser.getText());
		config.setOnlyNonBlank("Password", m_jtfConnectionPassword.getPasswordConfig());
		config.set("clientID", m_jtfClientID.getText());
		config.set("destinationInJndi", m_jcbDestinationInJndi.isSelected());
		Config properties = config.createNew("jndiProperties");
		config.addChild(properties);
		for (int row = 0; row < m_jndiProperties.getRowCount(); row++) {
			if (StringUtils.isNotBlank((String) m_jndiProperties.getValueAt(row, 0))) {
				Config property = properties.createNew("property");
				property.set("name", m_jndiProperties.getValueAt(row, 0));
				property.set("value", m_jndiProperties.getValueAt(row, 1));
				properties.addChild(property);
			}
		}
	}

	@Override
	public void restoreState(Config config) {
		JMSProvider provider = getJmsProvider();
		X_getIcfComboBox().setSelectedItem(config.getString("icf", provider.getInitialContextFactory()));
		m_jtfUrl.setText(config.getString("url", provider.getProviderURL()));
		m_jtfCf.setText(config.getString("cf", provider.getConnectionFactory()));
		m_jtfJndiUser.setText(config.getString("JNDIUser", ""));
		m_jtfJndiPassword.setPasswordConfig(config.getString("JNDIPassword", ""));
		m_jcbReuseAuthentication.setSelected(config.getBoolean("reuseAuthentication", false));
		m_jtfConnectionUser.setText(config.getString("User", ""));
		m_jtfConnectionPassword.setPasswordConfig(config.getString("Password", ""));
		m_jtfClientID.setText(config.getString("clientID", ""));
		m_jcbDestinationInJndi.setSelected(config.getBoolean("destinationInJndi", false));
		m_jndiProperties.setRowCount(0);
		Config properties = config.getChild("jndiProperties");
		if (properties != null) {
			for (Config property : properties.getChildren("property")) {
				m_jndiProperties.addRow(new Object[] {property.getString("name", ""), property.getString("value", "")});
			}
		}
		setConnectionType(StringUtils.isNotBlank(config.getString("icf", provider.getInitialContextFactory())) ? ConnectionType.JNDI : ConnectionType.DIRECT);
	}

	/** Shows the chosen connection's fields; the connection credentials are off while the JNDI ones are reused. */
	protected void buildState() {
		m_jtfConnectionUser.setEnabled(!m_jcbReuseAuthentication.isSelected());
		m_jtfConnectionPassword.setEnabled(!m_jcbReuseAuthentication.isSelected());
		m_jcbDestinationInJndi.setEnabled(getConnectionType() == ConnectionType.JNDI);
		if (m_cards != null) {
			((CardLayout) m_cards.getLayout()).show(m_cards, getConnectionType().name());
		}
	}

	@Override
	public void setListeners(ListenerFactory factory) {
		for (JTextComponent field : new JTextComponent[] {m_jtfUrl, m_jtfCf, m_jtfJndiUser, m_jtfConnectionUser, m_jtfClientID}) {
			field.getDocument().addDocumentListener(factory.createDocumentListener());
		}
		m_jtfJndiPassword.addDocumentListener(factory.createDocumentListener());
		m_jtfConnectionPassword.addDocumentListener(factory.createDocumentListener());
		addConnectionTypeChangeListener(factory.createActionListener());
		m_jcbReuseAuthentication.addActionListener(factory.createActionListener());
		m_jcbDestinationInJndi.addActionListener(factory.createActionListener());
		X_getIcfComboBox().addActionListener(factory.createActionListener());
	}

	@Override
	public void setEnabled(boolean enabled) {
		X_setEnabled(getEditorComponent(), enabled);
		if (enabled) {
			buildState();
		}
	}

	/** A transport config pane edits a Config, not a message header. */
	@Override
	public void getMessage(Message message) {
	}

	@Override
	public void setMessage(Message message) {
	}

	@Override
	public void onChanged(Change change) {
	}

	@Override
	protected JComponent getEditorComponent() {
		if (m_tabs == null) {
			JPanel jndi = new JPanel(new TableLayout(new double[][] {{TableLayout.PREFERRED, 5, TableLayout.FILL},
				{TableLayout.PREFERRED, 5, TableLayout.PREFERRED, 5, TableLayout.PREFERRED, 5, TableLayout.PREFERRED, 5, TableLayout.PREFERRED, 5,
					TableLayout.PREFERRED, 5, TableLayout.PREFERRED, 5, TableLayout.PREFERRED, 5, TableLayout.PREFERRED, 5, TableLayout.PREFERRED}}));
			Object[][] rows = {{"Initial context factory", X_getIcfComboBox()}, {"Provider URL", m_jtfUrl}, {"Connection factory", m_jtfCf},
				{"JNDI user", m_jtfJndiUser}, {"JNDI password", m_jtfJndiPassword}, {null, m_jcbReuseAuthentication}, {"User", m_jtfConnectionUser},
				{"Password", m_jtfConnectionPassword}, {"Client ID", m_jtfClientID},
				{"Properties", new PropertiesPanel(m_jndiProperties, false, getTagSupport(), new StandardMessagePropertyEditorFactory())}};
			for (int i = 0; i < rows.length; i++) {
				if (rows[i][0] != null) {
					jndi.add(new JLabel((String) rows[i][0]), "0," + 2 * i);
				}
				jndi.add((Component) rows[i][1], "2," + 2 * i);
			}
			m_cards = new JPanel(new CardLayout());
			m_cards.add(jndi, ConnectionType.JNDI.name());
			m_cards.add(createDirectConnectionPanel(), ConnectionType.DIRECT.name());
			JPanel connection = new JPanel(new BorderLayout());
			if (m_directConnectionSupported) {
				JPanel choice = new JPanel(new FlowLayout(FlowLayout.LEFT));
				choice.add(m_jrbJndi);
				choice.add(m_jrbDirect);
				connection.add(choice, BorderLayout.NORTH);
			}
			connection.add(m_cards, BorderLayout.CENTER);
			m_tabs = new JTabbedPane();
			m_tabs.addTab("Connection", connection);
			m_tabs.addTab("Advanced", createAdvancedPanel());
			addCustomTabs(m_tabs);
			buildState();
		}
		return m_tabs;
	}

	private JComboBox X_getIcfComboBox() {
		if (m_jcbIcf == null) {
			m_jcbIcf = createCfComboBox();
			ComboBoxEditor editor = new TaggableComboBoxEditor(getTagSupport().createTagAwareTextField());
			m_jcbIcf.setEditor(editor);
			m_jcbIcf.setEditable(true);
		}
		return m_jcbIcf;
	}

	private static void X_setEnabled(Component component, boolean enabled) {
		component.setEnabled(enabled);
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				X_setEnabled(child, enabled);
			}
		}
	}
}

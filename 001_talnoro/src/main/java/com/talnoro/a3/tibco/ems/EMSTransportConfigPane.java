/*
 * Swing pane for an EMS transport resource that adds direct-connection fields (factory class,
 * broker URL, credentials, client ID, properties), a watch settings tab and a single-session
 * checkbox to the inherited JMS configuration pane. saveState writes the base settings, then the
 * child configs "directConnection", "watchCredentials" and "sessionSettings". restoreState reads
 * them back through EMSResourceFactory and the child configs, then calls buildState so the pane
 * and the watch panel match the restored values. setListeners must run before edits are reported:
 * it wires every field to the factory's listeners and copies credentials between the JNDI and
 * direct fields when the connection type changes.
 */
package com.talnoro.a3.tibco.ems;

import com.talnoro.a3.a3GUI.PropertiesPanel;
import com.talnoro.a3.a3GUI.StandardMessagePropertyEditorFactory;
import com.talnoro.a3.a3core.ListenerFactory;
import com.talnoro.a3.jms.gui.ConnectionType;
import com.talnoro.a3.jms.gui.JMSTransportConfigPane;
import com.talnoro.a3.jms.utils.JMSProvider;
import com.talnoro.a3.jms.utils.JMSProviders;
import com.talnoro.config.Config;
import com.talnoro.ghTester.gui.UsernamePasswordCredentialsPanel;
import com.talnoro.swing.SwingFactory;
import com.talnoro.tags.TagSupport;
import com.talnoro.tags.gui.components.ScrollingTagAwareTextField;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.utils.net.IDNUtils;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.apache.commons.lang.StringUtils;

/**
 * <p>
 * The configuration pane for establishing the connection parameters of a JMS
 * resource.
 * </p>
 */
public class EMSTransportConfigPane extends JMSTransportConfigPane {
	/**
	 * The two connection factory class names offered in the direct-connection combo box;
	 * getDefault picks the queue factory.
	 */
	public enum DirectConnectionFactories {
		QUEUE("com.tibco.tibjms.TibjmsQueueConnectionFactory"),
		TOPIC("com.tibco.tibjms.TibjmsTopicConnectionFactory");

		private final String m_clazzName;

		private DirectConnectionFactories(final String clazzName) {
			m_clazzName = clazzName;
		}

		public String getClazzName() {
			return m_clazzName;
		}

		public static DirectConnectionFactories getDefault() {
			return QUEUE;
		}
	}

	private static final String WATCH_SETTINGS_TAB_TITLE = GHMessages.EMSTransportConfigPane_watchSetting;
	/**
	 * insertTab with index 1 makes the watch tab the second tab, directly after the inherited
	 * first tab.
	 */
	private static final int WATCH_SETTINGS_TAB_INDEX = 1;

	private final javax.swing.JCheckBox m_jckbReuseSubscribeSession = new JCheckBox(GHMessages.EMSTransportConfigPane_useSingleSession);

	private final javax.swing.JComboBox m_jcombDirectConnectionFactory;
	private final ScrollingTagAwareTextField m_jtfDirectConnectionBrokerUrl;
	private final ScrollingTagAwareTextField m_directConnectionClientId;
	private final PropertiesPanel m_jndiPropertiesPanel;
	private final WatchModel m_watchModel;
	private final WatchPanel m_watchPanel;
	/**
	 * Filled in the constructor with index 0 holding the queue class and index 1 the topic class;
	 * restoreState falls back to index 0 when no factory was stored.
	 */
	private final String[] m_connectionFactories  = new String[2];
	
	private final UsernamePasswordCredentialsPanel directCredentials;

	public EMSTransportConfigPane(TagSupport ts) {
		super(ts, true);
		m_connectionFactories[0] = DirectConnectionFactories.QUEUE.getClazzName();
		m_connectionFactories[1] = DirectConnectionFactories.TOPIC.getClazzName();
		m_jcombDirectConnectionFactory = new JComboBox(m_connectionFactories);
		// The topic factory is selected at first, while restoreState falls back to the queue
		// factory when the config has none.
		m_jcombDirectConnectionFactory.setSelectedIndex(1);

		// The tag-aware editor together with setEditable lets the user type any class name or tag,
		// not only the two listed entries.
		m_jcombDirectConnectionFactory.setEditor(new TaggableComboBoxEditor(getTagSupport().createTagAwareTextField()));
		m_jcombDirectConnectionFactory.setEditable(true);

		// The properties panel edits the inherited JNDI properties model, and
		// createDirectConnectionPanel places it in the direct-connection panel.
		m_jndiPropertiesPanel = new PropertiesPanel(getJndiPropertiesModel(), false, getTagSupport(), new StandardMessagePropertyEditorFactory());
		m_jtfDirectConnectionBrokerUrl = ts.createTagAwareTextField();
		m_directConnectionClientId = ts.createTagAwareTextField();
		m_watchModel = new WatchModel();
		m_watchPanel = new WatchPanel(m_watchModel, getTagSupport());
		UsernamePasswordCredentialsPanel.Builder credBuilder = new UsernamePasswordCredentialsPanel.Builder(getTagSupport());
		directCredentials = credBuilder.build();
	}

	@Override
	public void saveState(final Config config) {
		super.saveState(config);

		// The client ID from this pane's own field is written only in direct mode.
		if(getConnectionType() == ConnectionType.DIRECT) {
			config.set("clientID", m_directConnectionClientId.getText());
		}

		// The directConnection child is written in both modes; its "active" flag records which
		// mode is in use, and EMSTransportProbePropertySource reads that flag.
		final Config direct = config.createNew("directConnection");
		config.addChild(direct);

		direct.set("active", getConnectionType() == ConnectionType.DIRECT);
		direct.setOnlyNonBlank("connectionFactory", m_jcombDirectConnectionFactory.getSelectedItem().toString());
		// The host is IDN-encoded for storage and restoreState decodes it again, so the field
		// shows the readable host while the config holds the encoded form.
		direct.setOnlyNonBlank("brokerURL", IDNUtils.encodeHostWithinURI(m_jtfDirectConnectionBrokerUrl.getText()));
		
		direct.setOnlyNonBlank("userName", directCredentials.getUsername());
		
		String password = directCredentials.getPasswordConfig();
		// An empty password is left out of the config altogether.
		if(StringUtils.isNotEmpty(password)) {
			direct.setOnlyNonBlank("password", password);
		}

		// store the direct identity resource ID
		direct.setOnlyNonBlank("directIdentity", directCredentials.getIdentityResourceId());
		// Stores "userIdentity" when the credentials panel is set to an identity resource,
		// otherwise "usernamePassword".
		direct.setOnlyNonBlank("directCredentialsType", directCredentials.isIdentity()? "userIdentity" : "usernamePassword");

		final Config watch = config.createNew("watchCredentials");
		config.addChild(watch);
		m_watchModel.saveState(watch);

		final Config session = config.createNew("sessionSettings");
		config.addChild(session);
		session.set("reuseConsumerSession", m_jckbReuseSubscribeSession.isSelected());
	}

	@Override
	public void restoreState(final Config config) {
		super.restoreState(config);

		// In JNDI mode the direct URL and credential fields are not touched, so they keep whatever
		// values they held before.
		final EMSResourceFactory settings = new EMSResourceFactory(config, false);
		if(settings.isJndi()) {
			setConnectionType(ConnectionType.JNDI);
		} else {
			setConnectionType(ConnectionType.DIRECT);
			m_jtfDirectConnectionBrokerUrl.setText(IDNUtils.decodeHostWithinURI(settings.getDirectBrokerUrl()));

			directCredentials.setUsername(settings.getDirectUser());
			directCredentials.setPasswordConfig(settings.getDirectPassword());
			directCredentials.setIdentityResourceId(settings.getDirectIdentityId());
			directCredentials.setChoice(settings.isUseDirectIdentity());
		}

		m_directConnectionClientId.setText(settings.getClientID());

		// A missing child becomes an empty config, so the defaults apply: the queue factory here
		// and an unticked reuse box below.
		final Config direct = config.getChild("directConnection", config.createNew());
		m_jcombDirectConnectionFactory.setSelectedItem(direct.getString("connectionFactory", m_connectionFactories[0]));

		m_watchModel.restoreState(config.getChild("watchCredentials", config.createNew()));

		final Config session = config.getChild("sessionSettings", config.createNew());
		m_jckbReuseSubscribeSession.setSelected(session.getBoolean("reuseConsumerSession", false));

		// Runs last so that the enabled state of the panels follows all the restored values.
		buildState();
	}

	@Override
	public void setListeners(ListenerFactory factory) {
		super.setListeners(factory);
		m_jcombDirectConnectionFactory.addActionListener(factory.createActionListener());
		m_jtfDirectConnectionBrokerUrl.getDocument().addDocumentListener(factory.createDocumentListener());

		directCredentials.addChangeListener(factory.createChangeListener());

		m_directConnectionClientId.getDocument().addDocumentListener(factory.createDocumentListener());
		m_jckbReuseSubscribeSession.addActionListener(factory.createActionListener());
		m_watchPanel.setListeners(factory);
		// Only changes to the two watch flags rebuild the pane; other watch-model events are
		// reported through the watch panel's own listeners.
		m_watchModel.addListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(final java.beans.PropertyChangeEvent evt) {
				if("usingSameCreds".equals(evt.getPropertyName())  //$NON-NLS-1$
				|| "usingDefaultWatchFactory".equals(evt.getPropertyName())  //$NON-NLS-1$
				) {
					buildState();
				}
			}

		});

		// Synchronise the fields when the connection type changes. Because
		// the same field is used for the connection credentials when in JNDI
		// and is Reuse Authentication details is selected which is not the
		// case when using direct.
		addConnectionTypeChangeListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// When this listener fires, getConnectionType already returns the type being
				// switched to, so the credentials are copied from the other mode's fields into
				// this one's.
				ConnectionType movingToConnctionType = getConnectionType();

				switch(movingToConnctionType) {
				case JNDI:
					// copy the names and passwords to the correct edit boxes
					if (getJcbReuseAuthentication().isSelected()) {
						getJndiUserTextField().setText(directCredentials.getUsername());
						getJndiPasswordTextField().setPasswordConfig(directCredentials.getPasswordConfig());
					} else {
						getConnectionUserTextField().setText(directCredentials.getUsername());
						getConnectionPasswordTextField().setPasswordConfig(directCredentials.getPasswordConfig());
					}
					getClientIDText().setText(m_directConnectionClientId.getText());
					break;

				case DIRECT:
					// copy the usernames etc to the DIRECT edit boxes
					if (getJcbReuseAuthentication().isSelected()) {
						directCredentials.setUsername(getJndiUserTextField().getText());
						directCredentials.setPasswordConfig(getJndiPasswordTextField().getPasswordConfig());
					} else {
						directCredentials.setUsername(getConnectionUserTextField().getText());
						directCredentials.setPasswordConfig(getConnectionPasswordTextField().getPasswordConfig());
					}
					m_directConnectionClientId.setText(getClientIDText().getText());
					break;
				}
			}
		});
	}

	/**
	 * Builds the state of the panel, including the Watch panel.
	 */
	@Override
	protected void buildState() {
		// The base state is built first, then the watch panel's.
		super.buildState();
		m_watchPanel.buildState();
	}

	protected final void addCustomTabs(final JTabbedPane tabbedPane) {
		tabbedPane.insertTab(WATCH_SETTINGS_TAB_TITLE, null, m_watchPanel, null, WATCH_SETTINGS_TAB_INDEX);
	}
	
	protected JPanel createDirectConnectionPanel() {
		// Three columns (label, 5-pixel gap, filling field) and rows of preferred height separated
		// by 5-pixel gaps; the credentials panel spans columns 0 to 2 and rows 4 to 6.
		final JPanel panel = new JPanel(new TableLayout(new double[][] { { TableLayout.PREFERRED, 5, TableLayout.FILL },
			{ TableLayout.PREFERRED, 5, TableLayout.PREFERRED, 5, TableLayout.PREFERRED, 5, TableLayout.PREFERRED,
				5, TableLayout.PREFERRED, 5, TableLayout.PREFERRED, 5, TableLayout.PREFERRED, 5 } }));

		panel.setBorder(SwingFactory.createTitledBorder(GHMessages.EMSTransportConfigPane_brokenConnSetting));
		panel.add(new JLabel(GHMessages.EMSTransportConfigPane_connFactory), "0,0"); //$NON-NLS-1$
		panel.add(m_jcombDirectConnectionFactory, "2,0"); //$NON-NLS-1$
		panel.add(new JLabel(GHMessages.EMSTransportConfigPane_brokenUrl), "0,2"); //$NON-NLS-1$
		panel.add(m_jtfDirectConnectionBrokerUrl, "2,2"); //$NON-NLS-1$
		panel.add(directCredentials, "0,4,2,6");
		panel.add(new JLabel(GHMessages.EMSTransportConfigPane_clientId), "0,8"); //$NON-NLS-1$
		panel.add(m_directConnectionClientId, "2,8"); //$NON-NLS-1$
		// Wrapping the label at NORTH keeps it at the top beside the taller properties panel.
		JPanel propertiesLabelPanel = new JPanel(new BorderLayout());
		propertiesLabelPanel.add(new JLabel(GHMessages.EMSTransportConfigPane_properties), BorderLayout.NORTH);
		panel.add(propertiesLabelPanel, "0,10"); //$NON-NLS-1$
		panel.add(m_jndiPropertiesPanel, "2,10"); //$NON-NLS-1$

		m_jtfDirectConnectionBrokerUrl.setToolTipText(GHMessages.EMSTransportConfigPane_specifyCommaSeptBrokenUrl);
		return panel;
	}

	@Override
	protected final JPanel createAdvancedPanel() {
		JPanel advancedPanel = new JPanel(new BorderLayout());
		// The inherited advanced settings go at the top, with the EMS session settings placed
		// below them.
		advancedPanel.add(super.createAdvancedPanel(), BorderLayout.NORTH);
		final javax.swing.JPanel emsAdvancedSettings = new javax.swing.JPanel(new BorderLayout());
		emsAdvancedSettings.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		advancedPanel.add(emsAdvancedSettings, BorderLayout.CENTER);

		final javax.swing.JPanel sessionPanel = new javax.swing.JPanel(new BorderLayout());
		sessionPanel.setBorder(BorderFactory.createTitledBorder(GHMessages.EMSTransportConfigPane_sessionSetting));

		emsAdvancedSettings.add(sessionPanel, BorderLayout.NORTH);
		sessionPanel.add(m_jckbReuseSubscribeSession, BorderLayout.CENTER);

		return advancedPanel;
	}

	protected JComboBox createCfComboBox() {
		// Fills the combo box from the TIBCO EMS provider list.
		return new JComboBox<>(JMSProviders.getTibcoEMSProvider());
	}

	protected JMSProvider getJmsProvider() {
		return JMSProviders.s_tibcoEMS;
	}
}

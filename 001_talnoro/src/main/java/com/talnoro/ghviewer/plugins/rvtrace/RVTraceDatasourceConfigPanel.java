/*
 * Builds the Swing form for an RVTrace datasource and moves its settings to and from a Config
 * tree. buildPanel must run first, since it creates the widgets that restoreState, saveToConfig
 * and getPanel(String) read or listen to. The form holds an update period, a local transport (port
 * and TCP/UDP choice), a table of targets (network tag, host, port) and an advisory-subject flag.
 * saveToConfig writes these under updatePeriod, LocalTransport, TargetTransports and Subject,
 * which restoreState and getConfigSummary read back. getPanel(String) wires listeners so that any
 * edit surfaces as a property change.
 */
package com.talnoro.ghviewer.plugins.rvtrace;

import com.talnoro.config.Config;
import com.talnoro.config.ConfigException;
import com.talnoro.ghviewer.api.IDatasourceConfigPanel;
import com.talnoro.ghviewer.api.gui.IComponentFactory;
import com.talnoro.ghviewer.utils.FieldEditorPanel;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.utils.genericGUI.GHTextComponent;
import com.talnoro.utils.net.IDNUtils;

import info.clearthought.layout.TableLayout;

import java.awt.Component;
import java.awt.GridLayout;
import java.text.MessageFormat;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.InputVerifier;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Provides the configuration GUI and functionality for an
 * RVTracer datasource.
 */
public class
RVTraceDatasourceConfigPanel
extends JPanel
implements IDatasourceConfigPanel
{
	/** The update period textbox. */
	private GHTextComponent m_updatePeriod;

	/** The panel that provides a GUI to modify the list of datasources. */
	private FieldEditorPanel m_editorPanel;

	/** The local port number field. */
	private GHTextComponent m_localPort;

	/** The button group to couple the TCP and UDP buttons. */
	private ButtonGroup m_typeGroup;

	/** TCP radio button */
	private JRadioButton m_tcpBut;

	/** UDP radio button */
	private JRadioButton m_udpBut;

	/** Whether to ignore requests for advisory subjects. */
	private JCheckBox m_ignoreAdvSubj;

	/**
	 * Creates the contents of the configuration panel.
	 * @param p_ownerFrame The parent frame or dialog.
	 * @param p_componentFactory The component factory to use to create the
	 * components.
	 */
	public void
	buildPanel(
		final Component        p_ownerFrame,
		final IComponentFactory p_componentFactory)
	{
		// The two buttons share one ButtonGroup, so only one transport type can be selected at a
		// time. UDP starts selected, matching the isUDP default of true that restoreState and
		// getConfigSummary use.
		m_tcpBut = new JRadioButton(GHMessages.RVTraceDatasourceConfigPanel_tcp);
		m_udpBut = new JRadioButton(GHMessages.RVTraceDatasourceConfigPanel_udp);
		m_typeGroup = new ButtonGroup();
		m_typeGroup.add(m_tcpBut);
		m_typeGroup.add(m_udpBut);
		m_udpBut.setSelected(true);

		// Starts checked, matching the ignoreAdvisorySubjects default of true used whenever a
		// config is read.
		m_ignoreAdvSubj = new JCheckBox();
		m_ignoreAdvSubj.setSelected(true);

		m_updatePeriod = p_componentFactory.getTextComponentFactory().createIntegerTextField();
		// The default of 60 agrees with the fallback restoreState and getConfigSummary use when
		// updatePeriod is absent.
		m_updatePeriod.setText("60"); //$NON-NLS-1$

		// Keeps focus in the update period field while a JFormattedTextField holds text that does
		// not parse. Any other component type always passes.
		m_updatePeriod.asComponent().setInputVerifier(new InputVerifier()
		{
			public boolean
			verify(
				final JComponent p_arg0)
			{
				if (p_arg0 instanceof JFormattedTextField)
				{
					return ((JFormattedTextField) p_arg0).isEditValid();
				}
				return true;
			}

			// Returning the verify result blocks the focus transfer on invalid input, instead of
			// only reporting it.
			@Override
			public boolean
			shouldYieldFocus(
				final JComponent p_arg0)
			{
				return verify(p_arg0);
			}
		});

		// This column order fixes the table indices that restoreState and saveToConfig use: 0 is
		// the network tag, 1 the host and 2 the port.
		String[] columns =
		{
			GHMessages.RVTraceDatasourceConfigPanel_networkTag,
			GHMessages.RVTraceDatasourceConfigPanel_host,
			GHMessages.RVTraceDatasourceConfigPanel_port1
		};
		int[] columnTypes =
		{
			2,
			2,
			2
		};
		m_editorPanel = new FieldEditorPanel(p_ownerFrame, columns,
			columnTypes, GHMessages.RVTraceDatasourceConfigPanel_editRvtraceProcessInstDetail, p_componentFactory);
		m_localPort = p_componentFactory.getTextComponentFactory().createIntegerTextField();
		// The initial local port text of 161 stays until restoreState or the user replaces it.
		m_localPort.setText("161");	//$NON-NLS-1$


		m_editorPanel.setBorder(BorderFactory.createEtchedBorder());

		// The three tabs hold the local transport settings, the target table and the
		// advisory-subject option.
		JTabbedPane tabPane = new JTabbedPane();
		tabPane.addTab(GHMessages.RVTraceDatasourceConfigPanel_localSnmoTransport, X_createLocalTransportPanel());
		tabPane.addTab(GHMessages.RVTraceDatasourceConfigPanel_monitorRvtraceSnmpAgent, m_editorPanel);
		tabPane.addTab(GHMessages.RVTraceDatasourceConfigPanel_subjectMonitoring, X_createSubjectPanel());

		// The first inner array gives column widths and the second gives row heights. The 8 and 5
		// entries are pixel gaps, PREFERRED cells fit their content and FILL takes the remaining
		// space.
		double[][] cells =
		{
			{8.0, TableLayout.PREFERRED, 8.0, TableLayout.FILL, 8.0},
			{5.0, TableLayout.PREFERRED, 5.0, TableLayout.FILL, 5.0}
		};
		JPanel mainPanel = new JPanel(new TableLayout(cells));

		mainPanel.add(new JLabel(GHMessages.RVTraceDatasourceConfigPanel_updatePeriod), "1, 1");
		mainPanel.add(m_updatePeriod.asComponent(), "3, 1");
		// The constraint 1, 3, 3, 3 spans the tab pane from column 1 to column 3 in row 3, below
		// both the label and the field.
		mainPanel.add(tabPane, "1, 3, 3, 3");

		// A 1x1 GridLayout makes mainPanel fill the whole of this panel.
		setLayout(new GridLayout(1, 1));
		add(mainPanel);
	}

	private JPanel
	X_createLocalTransportPanel()
	{
		// The two FILL columns split the spare width evenly. The port field spans columns 3 to 5,
		// so it lines up over the two radio buttons centred in those columns.
		double[][] cells =
		{
			{8.0, TableLayout.PREFERRED, 8.0, TableLayout.FILL, 8.0, TableLayout.FILL, 8.0},
			{5.0, TableLayout.PREFERRED, 5.0, TableLayout.PREFERRED, 5.0}
		};
		JPanel transPanel = new JPanel(new TableLayout(cells));
		transPanel.add(new JLabel(GHMessages.RVTraceDatasourceConfigPanel_port2), "1, 1");
		transPanel.add(m_localPort.asComponent(), "3, 1, 5, 1");
		transPanel.add(new JLabel(GHMessages.RVTraceDatasourceConfigPanel_type), "1, 3");
		transPanel.add(m_tcpBut, "3, 3, c, c");
		transPanel.add(m_udpBut, "5, 3, c, c");
		transPanel.setBorder(BorderFactory.createEtchedBorder());
		return transPanel;
	}

	private JPanel
	X_createSubjectPanel()
	{
		double[][] cells =
		{
			{8.0, TableLayout.PREFERRED, 8.0, TableLayout.PREFERRED, 8.0},
			{5.0, TableLayout.PREFERRED, 5.0}
		};
		JPanel subjPanel = new JPanel(new TableLayout(cells));
		subjPanel.add(new JLabel(GHMessages.RVTraceDatasourceConfigPanel_ignoreAdvisorySubject), "1, 1");
		subjPanel.add(m_ignoreAdvSubj, "3, 1");
		subjPanel.setBorder(BorderFactory.createEtchedBorder());
		return subjPanel;
	}

	/**
	 * Restores the state of the UI from the given configuration.
	 * @param p_config The configuration describing the way the UI should be
	 * currently set.
	  */
	public void
	restoreState(
		final Config p_config)
	throws ConfigException
	{
		// A null config leaves every widget at its current value.
		if (p_config == null)
		{
			return;
		}

		m_updatePeriod.setText(p_config.getString("updatePeriod", "60")); //$NON-NLS-1$
		// If LocalTransport is missing, the port and transport type keep their current values. If
		// it is present but lacks isUDP, UDP is selected.
		Config trans = p_config.getChild("LocalTransport"); //$NON-NLS-1$
		if (trans != null)
		{
			m_localPort.setText(trans.getString("port")); //$NON-NLS-1$
			boolean isUDP = trans.getBoolean("isUDP",true); //$NON-NLS-1$
			if (isUDP)
			{
				m_udpBut.setSelected(true);
			}
			else
			{
				m_tcpBut.setSelected(true);
			}
		}

		// Each target is written at the index equal to the current row count, so rows already in
		// the table stay in front of the restored ones.
		Config targets = p_config.getChild("TargetTransports",p_config.createNew());
		if (targets != null)
		{
			TableModel data = m_editorPanel.getTableModel();
			for (Iterator t = targets.getChildren().iterator();
				t.hasNext();
				/*NOP*/)
			{
				Config c = (Config)t.next();
				int row = data.getRowCount();
				data.setValueAt(c.getString("networkTag"), row, 0); //$NON-NLS-1$
				// saveToConfig stores hosts through IDNUtils.encodeHost, so they are decoded here
				// for display.
				data.setValueAt(IDNUtils.decodeHost(c.getString("host")), row, 1); //$NON-NLS-1$
				data.setValueAt(c.getString("port"), row, 2); //$NON-NLS-1$
			}
		}

		Config subj = p_config.getChild("Subject",p_config.createNew());
		if (subj != null)
		{
			// A missing ignoreAdvisorySubjects value is read as true.
			m_ignoreAdvSubj.setSelected(subj.getBoolean("ignoreAdvisorySubjects", true));
		}
	}

	/**
	 * Saves the current state of the user interface to the given config.
	 * Once saved, this can be restored back to the ui using
	 * restoreState().
	 * @param p_config The config to save the ui to.
	 */
	public void
	saveToConfig(
		final Config p_config)
	{
		// The raw text of the field is stored as is, and restoreState puts it back unchanged.
		p_config.set("updatePeriod", m_updatePeriod.getText()); //$NON-NLS-1$

		Config trans = p_config.createNew("LocalTransport"); //$NON-NLS-1$
		trans.set("port", m_localPort.getText()); //$NON-NLS-1$
		// Only the UDP button is recorded, since TCP is the only other choice in the group.
		trans.set("isUDP", m_udpBut.isSelected()); //$NON-NLS-1$

		p_config.addChild(trans);

		Config targets = p_config.createNew("TargetTransports"); //$NON-NLS-1$
		p_config.addChild(targets);

		// Each table row becomes a Target child in the same column order that restoreState reads:
		// 0 tag, 1 host, 2 port. The casts expect the model to hold Strings.
		TableModel data = m_editorPanel.getTableModel();
		for (int i = 0; i < data.getRowCount(); ++i)
		{
			Config c = targets.createNew("Target"); //$NON-NLS-1$
			c.set("networkTag", (String)data.getValueAt(i, 0)); //$NON-NLS-1$
			c.set("host", IDNUtils.encodeHost((String)data.getValueAt(i, 1))); //$NON-NLS-1$
			c.set("port", (String)data.getValueAt(i, 2)); //$NON-NLS-1$
			targets.addChild(c);
		}
		Config subj = p_config.createNew("Subject");
		subj.set("ignoreAdvisorySubjects", m_ignoreAdvSubj.isSelected());
		p_config.addChild(subj);
	}

	/**
	 * @see com.talnoro.ghviewer.api.IDatasourceConfigPanel#getPanel()
	 */
	public JPanel
	getPanel()
	{
		return this;
	}

	/**
	 * @see com.talnoro.ghviewer.api.IDatasourceConfigPanel#getPanel(String propName)
	 */
	public JPanel
	getPanel(
		final String p_changeProp)
	{
		// A null property name returns the panel with no listeners attached. Each non-null call
		// attaches its own further set of listeners.
		if (p_changeProp != null)
		{
			DocumentListener dl = new DocumentListener()
			{
				public void
				changedUpdate(
					final DocumentEvent p_e)
				{
					// The old value false and the new value true differ, so the event is never
					// dropped as a no-op, and every edit notifies the listeners of p_changeProp.
					firePropertyChange(p_changeProp, false, true);
				}

				public void
				insertUpdate(
					final DocumentEvent p_e)
				{
					firePropertyChange(p_changeProp, false, true);
				}

				public void
				removeUpdate(
					final DocumentEvent p_e)
				{
					firePropertyChange(p_changeProp, false, true);
				}
			};

			ChangeListener cl = new ChangeListener()
			{
				public void
				stateChanged(
					final ChangeEvent p_e)
				{
					firePropertyChange(p_changeProp, false, true);
				}
			};

			m_updatePeriod.getDocument().addDocumentListener(dl);
			m_localPort.getDocument().addDocumentListener(dl);
			// Listens to the ButtonModel selected at the time of this call. The other button's
			// model gets no listener.
			m_typeGroup.getSelection().addChangeListener(cl);
			m_ignoreAdvSubj.addChangeListener(cl);
			// Any TableModelEvent from the target table also counts as a change.
			m_editorPanel.getTableModel().addTableModelListener(
				new TableModelListener()
				{
					public void
					tableChanged(
						final TableModelEvent p_e)
					{
						firePropertyChange(p_changeProp, false, true);
					}
				});
		}
		return getPanel();
	}

	/**
	 * @see com.talnoro.ghviewer.api.IDatasourceConfigPanel#getConfigSummary()
	 */
	public String
	getConfigSummary(
		final Config p_config)
	throws ConfigException
	{
		// Builds a comma-separated summary from the config alone, not from the widgets, using the
		// same keys and defaults as restoreState.
		final StringBuilder buffer = new StringBuilder();
		buffer.append(MessageFormat.format(GHMessages.RVTraceDatasourceConfigPanel_collectInterval, p_config.getInt(
						"updatePeriod", 60)));
		Config trans = p_config.getChild("LocalTransport"); //$NON-NLS-1$
		if (trans != null)
		{
			buffer.append(GHMessages.RVTraceDatasourceConfigPanel_transportPort);
			buffer.append(trans.getString("port")); //$NON-NLS-1$
			buffer.append(", "); //$NON-NLS-1$
			buffer.append(trans.getBoolean("isUDP",true)?GHMessages.RVTraceDatasourceConfigPanel_usingUdp:GHMessages.RVTraceDatasourceConfigPanel_usingTCP); //$NON-NLS-1$
			buffer.append(", "); //$NON-NLS-1$
		}

		Config targets = p_config.getChild("TargetTransports",p_config.createNew());
		if (targets != null)
		{
			// Counts the target children by walking the iterator, without reading their fields.
			int instances = 0;
			for (Iterator t = targets.getChildren().iterator();
				t.hasNext();
				/*NOP*/)
			{
				++instances;
				t.next();
			}
			buffer.append(GHMessages.RVTraceDatasourceConfigPanel_totalTargetDefined);
			buffer.append(instances);
			buffer.append(", "); //$NON-NLS-1$
		}

		Config subj = p_config.getChild("Subject",p_config.createNew());
		// The advisory note is added only when the flag is true or absent.
		if (subj != null && subj.getBoolean("ignoreAdvisorySubjects", true))
		{
			buffer.append(GHMessages.RVTraceDatasourceConfigPanel_ignoreAdvisorySubj);
		}

		return buffer.toString();
	}}

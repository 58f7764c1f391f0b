/*
 * Shows a modal dialog that runs EMS broker discovery while it is visible, listing each broker
 * found in a two-column table and appending failed queries in red below it. The discoverer reports
 * back through onNewEMSData and onFailedEMSData, and each table or text update is posted to the
 * event thread with invokeLater. Showing the dialog hides the add button and starts discovery. The
 * stop action halts discovery and then shows the add button if any rows arrived. After the modal
 * show returns, callers read isCompleted and getSelectedBrokers.
 */
package com.talnoro.ghviewer.plugins.ems.discovery;

import com.talnoro.tibco.nls.GHMessages;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

public class EMSDiscoverDialog extends JDialog implements EMSDiscoveredData {

	private JProgressBar m_progressBar;
	private final EMSBrokerDiscovery m_discoverer;

    private JTable m_brokerTbl;
    private JTextArea m_messages;
    private DefaultTableModel m_brokerTM;
	private AbstractAction m_okAct;
	private AbstractAction m_cancelAct;
	private JButton m_okButton;
	private JButton m_cancelButton;
	private JSplitPane m_split;

	/**
	 * Set to true only by the add action and reset to false by the stop action, so a caller can
	 * tell whether the dialog closed through the add button.
	 */
	private boolean m_completed = false;

	public EMSDiscoverDialog(Frame owner) {
		super(owner, GHMessages.EMSDiscoverDialog_discoveringEmsBroker, true);

		buildUI();

		// Closing the window runs the stop action instead of hiding the dialog. While discovery
		// runs, the first close only stops it and leaves the dialog open; a close after that hides
		// it.
		setDefaultCloseOperation( JDialog.DO_NOTHING_ON_CLOSE );
		addWindowListener( new WindowAdapter() {
			public void windowClosing( WindowEvent evt ) {
				m_cancelAct.actionPerformed(null);
			}
		});

		m_discoverer = new EMSBrokerDiscovery();
		m_discoverer.setListener(this);
		pack();
	}


	public EMSBrokerDiscovery getDiscoverer() {
		return m_discoverer;
	}

	/**
	 * Rebuilds a Broker from the name and URL columns of each selected row. With no selection it
	 * returns an empty list, not null.
	 */
	public Collection getSelectedBrokers() {
		ArrayList selRows = new ArrayList();
		if (m_brokerTbl.getSelectedRowCount() != 0) {
			int [] rows = m_brokerTbl.getSelectedRows();
			for (int i = 0; i < rows.length; i++) {
				EMSBrokerDiscovery.Broker broker = new EMSBrokerDiscovery.Broker
					((String)m_brokerTbl.getValueAt(rows[i], 0),
					 (String)m_brokerTbl.getValueAt(rows[i], 1));
				selRows.add(broker);
			}
			return selRows;
		}
		return selRows;
	}

	public boolean isCompleted() {
		return m_completed;
	}

	/**
	 * Build the dialog UI.
	 */
	protected void buildUI() {
		createActions();

		m_progressBar = new JProgressBar();
		m_progressBar.setIndeterminate(true);
		m_progressBar.setBorder(BorderFactory.createCompoundBorder
			(BorderFactory.createEmptyBorder(5, 5, 5, 5),
			 BorderFactory.createLineBorder(Color.BLACK, 1)));

		String [] columnLabels = new String[] {
			GHMessages.EMSDiscoverDialog_brokerName,
			GHMessages.EMSDiscoverDialog_brokerUrl};
		// Cells are read-only, so the values getSelectedBrokers reads back are the ones discovery
		// delivered.
		m_brokerTM = new DefaultTableModel(columnLabels, 0) {
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		m_brokerTbl = new JTable(m_brokerTM);
		m_brokerTbl.setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		m_brokerTbl.setSelectionBackground(Color.LIGHT_GRAY);
		// Keeps the add button enabled exactly while at least one row is selected.
		m_brokerTbl.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			public void valueChanged(ListSelectionEvent e) {
				if (m_brokerTbl.getSelectedRowCount() != 0) {
					m_okButton.setEnabled(true);
				} else {
					m_okButton.setEnabled(false);
				}
			}
		});

		m_messages = new JTextArea();
		m_messages.setEditable(false);
		m_messages.setWrapStyleWord(true);
		m_messages.setLineWrap(true);
		m_messages.setForeground(Color.RED);

		m_split = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		m_split.add(new JScrollPane(m_brokerTbl));
		m_split.add(new JScrollPane(m_messages));
		// The divider is set to half the height each time the dialog is shown, because a
		// proportional divider location only takes effect once the split pane has a size.
		addComponentListener(new ComponentAdapter() {
			public void componentShown(ComponentEvent e) {
				m_split.setDividerLocation(0.5);
			}
		});

		JLabel title = new JLabel(GHMessages.EMSDiscoverDialog_discoveredEmsBrokers);

		// One column that fills the width. The rows are the title at its preferred height, an 8
		// pixel gap, the split pane taking the remaining space, another 8 pixel gap, and the
		// progress bar.
		double[][] cells = {
			{TableLayout.FILL},
			{TableLayout.PREFERRED, 8, TableLayout.FILL, 8, TableLayout.PREFERRED}};
		JPanel top = new JPanel( new TableLayout(cells));
		top.add(title, "0,0");
		top.add(m_split, "0,2");
		top.add(m_progressBar, "0,4");
		top.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		final JPanel main = new JPanel( new BorderLayout() );
		main.add( top, BorderLayout.CENTER );
        main.add( X_buildButtonPanel(), BorderLayout.SOUTH );

        getContentPane().add(main);
	}

	/**
	 * Every show hides the add button and starts discovery. Only the stop action makes the button
	 * visible again.
	 */
	public void setVisible(boolean b) {
		if (b) {
			m_okButton.setVisible(false);
			m_discoverer.startDiscovery(false);
		}
		super.setVisible(b);
	}

	protected void createActions() {
		m_okAct = new AbstractAction(GHMessages.EMSDiscoverDialog_addSelected) {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
				m_completed = true;
				m_discoverer.stopDiscovery(true);
			}
		};
		m_cancelAct = new AbstractAction(GHMessages.EMSDiscoverDialog_stop) {

			// Stays true after the first stop request, so further presses while discovery is still
			// running return without queueing another stop.
			private boolean m_stopping = false;

			public void actionPerformed(ActionEvent e) {
				m_completed = false;
				if (m_discoverer.isRunning()) {
					if (m_stopping) {
						return;
					}
					m_stopping = true;
					m_cancelButton.setEnabled(false);
					m_messages.setText(m_messages.getText() +
									   GHMessages.EMSDiscoverDialog_waitWhileDiscoveryCancelled);
					// The stop runs in a later event, after the disabled button and the wait
					// message have been set. Afterwards the button reads Cancel, the add button
					// appears only if at least one broker row exists (enabled to match the
					// selection), and the progress bar stops animating.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							m_discoverer.stopDiscovery(true);
							m_cancelButton.setEnabled(true);
							m_cancelButton.setText(GHMessages.EMSDiscoverDialog_cancel);

							if (m_brokerTbl.getRowCount() != 0) {
								m_okButton.setVisible(true);
								if (m_brokerTbl.getSelectedRowCount() != 0) {
									m_okButton.setEnabled(true);
								} else {
									m_okButton.setEnabled(false);
								}
							}
							m_progressBar.setIndeterminate(false);
						}
					});
				} else {
					// Once discovery has stopped, this button only closes the dialog, and
					// m_completed is already false.
					setVisible(false);
				}
			}
		};
	}

    private JPanel X_buildButtonPanel()
	{
		JPanel buttonPanel = new JPanel();
		BoxLayout box = new BoxLayout(buttonPanel, BoxLayout.X_AXIS);
		buttonPanel.setLayout(box);
		buttonPanel.add(Box.createHorizontalGlue());

        // The buttons are built from the actions, so createActions must run first. The selection
        // listener and setVisible both rely on m_okButton being assigned here.
        buttonPanel.add(m_okButton = new JButton( m_okAct ));
        buttonPanel.add(m_cancelButton = new JButton( m_cancelAct ) );

		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		return buttonPanel;
	}

	/**
	 * A BROKER result has its row built at once and added to the model on the event thread. Type
	 * -1 with null data runs the same path as pressing stop. Other types are ignored.
	 */
	public void onNewEMSData(int type, Object data) {
		if (type == BROKER) {
			EMSBrokerDiscovery.Broker broker = (EMSBrokerDiscovery.Broker)data;
			final Object [] row = new Object[] { broker.getBrokerName(), broker.getBrokerUrl() };
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					m_brokerTM.addRow(row);
				}
			});
		} else if (type == -1 && data == null) {
			m_cancelAct.actionPerformed(null);
		}
	}

	/**
	 * For BROKER failures, a line naming the broker URL is appended to the message area on the
	 * event thread. Other types are ignored.
	 */
	public void onFailedEMSData(int type, Object data) {
		if (type == BROKER) {
			EMSBrokerDiscovery.Broker broker = (EMSBrokerDiscovery.Broker)data;
			final String line = MessageFormat.format(GHMessages.EMSDiscoverDialog_failQueryBroker, new Object[] {broker.getBrokerUrl()}) +
							   "\n";
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					m_messages.setText(m_messages.getText() + line);
				}
			});
		}
	}
}

/*
 * Shows a modal dialog that runs an RV discovery and lets the user pick from the services it
 * finds. The constructor creates the Discoverer with this dialog as its progress listener, then
 * builds the UI from the Discoverer's current listener limits. Showing the dialog starts
 * discovery, and the progress callbacks fill in the statistics labels, append table rows and
 * report errors. The OK action marks the run completed; the cancel action either stops a running
 * discovery or hides the dialog. Because the dialog is modal, the caller reads isCompleted and
 * getSelectedServices once setVisible(true) returns.
 */
package com.talnoro.ghviewer.utils.rv;

import com.talnoro.rvdiscoverer.Discoverer;
import com.talnoro.rvdiscoverer.DiscovererProgressStats;
import com.talnoro.rvdiscoverer.Rvd;
import com.talnoro.rvdiscoverer.ServiceDesc;
import com.talnoro.tibco.nls.GHMessages;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

public class RVDiscovererProgressStatus extends JDialog implements DiscovererProgressStats {
	private JProgressBar 		m_progressBar;
	private Discoverer m_discoverer;

	private JLabel 	m_totalTime;
	private JLabel 	m_estComplTime;
	private JLabel 	m_failedRVDs;
	private JLabel 	m_failedServices;
	private JLabel 	m_successRVDs;
	private JLabel 	m_successServices;
	private JLabel	m_activeServices;
	private JLabel 	m_pendingServices;
	private JLabel 	m_successHosts;

	private JTable m_serviceTbl;
	private DefaultTableModel m_serviceTM;

	private AbstractAction m_okAct;
	private AbstractAction m_cancelAct;

	private JButton m_okButton;
	private JButton m_cancelButton;

	/**
	 * Set to true only by the OK action and reset to false by every cancel, so a window close or
	 * error exit always reads as not completed.
	 */
	private boolean m_completed = false;

	private JSpinner m_spinMaxHost;
	private JSpinner m_spinMaxTotal;
	private SpinnerNumberModel m_spinModelHost;
	private SpinnerNumberModel m_spinModelTotal;

	/**
	 * The Discoverer constructor is the only call here that can raise the checked SocketException.
	 */
	public RVDiscovererProgressStatus(JDialog owner) throws SocketException {
		super(owner, GHMessages.RVDiscovererProgressStatus_discoveringRvdPlzWait, true);

		// Create discoverer with this dialog as its progress stats listener
		m_discoverer = new Discoverer(this, 1000);

		// Must run after m_discoverer is assigned, because the spinner models read their starting
		// values from it.
		buildUI();

		// Closing the window goes through the cancel action, so a close during a run first stops
		// discovery instead of hiding the dialog.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent evt){
				m_cancelAct.actionPerformed(null);
			}
		});

		pack();
	}

	public Discoverer getDiscoverer(){
		return m_discoverer;
	}

	/**
	 * Rebuilds a ServiceDesc from columns 0, 1 and 2 (service, network, daemon) of each selected
	 * row, with null as the fourth argument; with no selection it returns an empty list, never
	 * null.
	 */
	public Collection getSelectedServices(){
		// Build array
		ArrayList selRows = new ArrayList();
		if (m_serviceTbl.getSelectedRowCount() != 0) {
			int[] rows = m_serviceTbl.getSelectedRows();
			for (int i = 0; i < rows.length; i++) {
				ServiceDesc svc = new ServiceDesc(
						(String) m_serviceTbl.getValueAt(rows[i], 0),
						(String) m_serviceTbl.getValueAt(rows[i], 1),
						(String) m_serviceTbl.getValueAt(rows[i], 2),
						null);
				selRows.add(svc);
			}
			return selRows;
		} else
			return selRows;
	}

	public boolean isCompleted() {
		return m_completed;
	}

	protected void buildUI() {
		createActions();

		// Create all ui components
		m_progressBar = new JProgressBar();
		// Stays indeterminate until discovery finishes, fails or is stopped, which then fill or
		// freeze the bar.
		m_progressBar.setIndeterminate(true);

		m_progressBar.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createEmptyBorder(5, 5, 5, 5),
				BorderFactory.createLineBorder(Color.BLACK, 1)));

		// Entry i of vlabels is paired with tlabels[i] as one row of the 9x2 grid, so adding a
		// statistic means growing both arrays and the GridLayout row count together.
		JLabel[] vlabels = new JLabel[9];
		vlabels[0] = m_totalTime = new JLabel("");
		vlabels[1] = m_estComplTime = new JLabel("-");
		vlabels[2] = m_failedRVDs = new JLabel("0");
		vlabels[3] = m_failedServices = new JLabel("0");
		vlabels[4] = m_successRVDs = new JLabel("0");
		vlabels[5] = m_successServices = new JLabel("0");
		vlabels[6] = m_activeServices = new JLabel("0");
		vlabels[7] = m_pendingServices = new JLabel("0");
		vlabels[8] = m_successHosts = new JLabel("0");

		m_failedRVDs.setForeground(Color.RED);
		m_failedServices.setForeground(Color.RED);
		for (int i = 0; i < vlabels.length; i++)
			vlabels[i].setHorizontalAlignment(JLabel.CENTER);
		
		JLabel[] tlabels = new JLabel[9];
		tlabels[0] = new JLabel(GHMessages.RVDiscovererProgressStatus_totalElapsedTime);
		tlabels[1] = new JLabel(GHMessages.RVDiscovererProgressStatus_estiCompletTime);
		tlabels[2] = new JLabel(GHMessages.RVDiscovererProgressStatus_failQueryRvd);
		tlabels[3] = new JLabel(GHMessages.RVDiscovererProgressStatus_failInitialRvSession);
		tlabels[4] = new JLabel(GHMessages.RVDiscovererProgressStatus_queryRvdSuccessful);
		tlabels[5] = new JLabel(GHMessages.RVDiscovererProgressStatus_serviceDiscovered1);
		tlabels[6] = new JLabel(GHMessages.RVDiscovererProgressStatus_serviceActive);
		tlabels[7] = new JLabel(GHMessages.RVDiscovererProgressStatus_servicePending);
		tlabels[8] = new JLabel(GHMessages.RVDiscovererProgressStatus_hostmcDiscovered);

		JPanel stat = new JPanel(new GridLayout(9, 2));
		stat.setBackground(Color.WHITE);
		for (int i = 0; i < vlabels.length; i++) {
			stat.add(tlabels[i]);
			stat.add(vlabels[i]);
		}
		stat.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(
						BorderFactory.createLineBorder(Color.BLACK),
						GHMessages.RVDiscovererProgressStatus_discoveryProcRunStat),
						BorderFactory.createEmptyBorder(5, 5, 5, 5)));

		String[] columnLabels = {
				GHMessages.RVDiscovererProgressStatus_service,
				GHMessages.RVDiscovererProgressStatus_network,
				GHMessages.RVDiscovererProgressStatus_daemon
		};

		// Cells are read-only; rows are only ever added by discoveredService.
		m_serviceTM = new DefaultTableModel(columnLabels, 0) {
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};

		m_serviceTbl = new JTable(m_serviceTM);
		m_serviceTbl.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		m_serviceTbl.setSelectionBackground(Color.LIGHT_GRAY);
		// Keeps OK enabled only while at least one row is selected, so OK never returns an empty
		// selection.
		m_serviceTbl.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						if (m_serviceTbl.getSelectedRowCount() != 0)
							m_okButton.setEnabled(true);
						else
							m_okButton.setEnabled(false);
					}
				});

		// max listeners
		m_spinMaxHost = new JSpinner(m_spinModelHost = new SpinnerNumberModel(
				m_discoverer.getMaxHostListeners(), 1, 255, 1));

		m_spinMaxTotal = new JSpinner(m_spinModelTotal = new SpinnerNumberModel(
				m_discoverer.getMaxTotalListeners(), 1, 255, 1));

		Dimension dim = new Dimension(50, 20);
		m_spinMaxHost.setPreferredSize(dim);
		m_spinMaxTotal.setPreferredSize(dim);

		((JSpinner.DefaultEditor)m_spinMaxHost.getEditor()).getTextField().setEditable(false);
		((JSpinner.DefaultEditor)m_spinMaxTotal.getEditor()).getTextField().setEditable(false);

		// Each change is pushed into the Discoverer at once, including while a discovery is
		// running.
		m_spinMaxHost.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent event){
				m_discoverer.setMaxHostListeners( m_spinModelHost.getNumber().intValue() );
			}
		});

		m_spinMaxTotal.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent event){
				m_discoverer.setMaxTotalListeners( m_spinModelTotal.getNumber().intValue() );
			}
		});

		JPanel ctrls = new JPanel(new FlowLayout(FlowLayout.LEFT));
		ctrls.add(new JLabel(GHMessages.RVDiscovererProgressStatus_maxActListener));
		ctrls.add(m_spinMaxTotal);
		ctrls.add(new JLabel(GHMessages.RVDiscovererProgressStatus_maxActListenerPerHost));
		ctrls.add(m_spinMaxHost);

		// Compile into top panel
		double[][] cells = { { TableLayout.FILL },
				{ TableLayout.PREFERRED, 8, TableLayout.PREFERRED, 3,
				TableLayout.PREFERRED, 3, TableLayout.FILL, 5,
				TableLayout.PREFERRED} };
		JPanel top = new JPanel(new TableLayout(cells));

		top.add(stat, "0,0");
		top.add(ctrls, "0,2");
		top.add(new JLabel(GHMessages.RVDiscovererProgressStatus_serviceDiscovered2), "0,4");
		top.add(new JScrollPane(m_serviceTbl), "0,6");
		top.add(m_progressBar, "0,8");

		top.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		// Create main panel with the button panel at the bottom
		JPanel main = new JPanel(new BorderLayout());
		main.add(top, BorderLayout.CENTER);
		main.add(X_buildButtonPanel(), BorderLayout.SOUTH);

		getContentPane().add(main);
	}

	/**
	 * Discovery must start before super.setVisible(true), because for a modal dialog that call
	 * blocks until the dialog is hidden.
	 */
	public void setVisible(boolean b) {
		if (b) {
			// OK stays hidden until discovery finishes, is stopped with rows present, or (in
			// onMsg) fails.
			m_okButton.setVisible(false);
			m_discoverer.startDiscovery(false);
		}
		super.setVisible(b); // Call super anyway
	}

	/**
	 * Must run before X_buildButtonPanel, which wraps these actions in the buttons.
	 */
	protected void createActions() {
		m_okAct = new AbstractAction(GHMessages.RVDiscovererProgressStatus_addSelected) {
			public void actionPerformed(ActionEvent e) {
				m_completed = true;
				m_discoverer.stopDiscovery();
				RVDiscovererProgressStatus.this.setVisible(false);
			}
		};

		// Works in two stages: while discovery runs, the first press stops it, relabels the button
		// and shows OK if any rows were found; once stopped, the next press hides the dialog.
		m_cancelAct = new AbstractAction(GHMessages.RVDiscovererProgressStatus_stop) {
			public void actionPerformed(ActionEvent e) {
				m_completed = false;
				if (m_discoverer.isRunning()) { // process already started
					m_progressBar.setIndeterminate(false);
					// The button is disabled around stopDiscovery so it cannot fire again while
					// the stop is in progress.
					m_cancelButton.setEnabled(false);
					m_discoverer.stopDiscovery();
					m_cancelButton.setEnabled(true);
					m_cancelButton.setText(GHMessages.RVDiscovererProgressStatus_cancel);
					if (m_serviceTbl.getRowCount() != 0) {
						m_okButton.setVisible(true);
						// Re-derives OK's enabled state from the current selection, matching the
						// table's selection listener.
						if (m_serviceTbl.getSelectedRowCount() != 0)
							m_okButton.setEnabled(true);
						else
							m_okButton.setEnabled(false);
					}
				} else
					RVDiscovererProgressStatus.this.setVisible(false);
			}
		};
	}

	private JPanel X_buildButtonPanel() {
		JPanel buttonPanel = new JPanel();
		BoxLayout box = new BoxLayout(buttonPanel, BoxLayout.X_AXIS);
		buttonPanel.setLayout(box);
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(m_okButton = new JButton(m_okAct));
		buttonPanel.add(m_cancelButton = new JButton(m_cancelAct));
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		return buttonPanel;
	}

	/**
	 * An elapsedTime of -1 signals the end of discovery; in that case the other arguments are
	 * ignored and only the finish state is applied.
	 */
	public void updatedProgessStats(long completionEstimate,
			long elapsedTime, int failedRVDs, int failedServices,
			int successRVDs, int servicesDiscovered,  int servicesActive, int servicesPending,
			int hostsDiscovered) {
		// If elapsed time is -1, then we are done.
		if (elapsedTime == -1) {
			m_estComplTime.setText(GHMessages.RVDiscovererProgressStatus_fini);
			m_progressBar.setIndeterminate(false);
			m_progressBar.setValue(m_progressBar.getMaximum());
			m_okButton.setVisible(true);
			m_discoverer.stopDiscovery();
			// Preselects every discovered row as the default result; the selection listener then
			// enables OK when rows exist.
			m_serviceTbl.selectAll();
			m_cancelButton.setText(GHMessages.RVDiscovererProgressStatus_cancel);
			// Nothing is active after the run ends, so the count is zeroed without a value from
			// the discoverer.
			m_activeServices.setText("0");
		} else { // otherwise update all the listing stats
			m_totalTime.setText(X_calculateElaspedText(elapsedTime));
			m_estComplTime.setText(X_calulateCompletionText(completionEstimate));
			m_failedRVDs.setText(String.valueOf(failedRVDs));
			m_failedServices.setText(String.valueOf(failedServices));
			m_successRVDs.setText(String.valueOf(successRVDs));
			m_successServices.setText(String.valueOf(servicesDiscovered));
			m_activeServices.setText(String.valueOf(servicesActive));
			m_pendingServices.setText(String.valueOf(servicesPending));
			m_successHosts.setText(String.valueOf(hostsDiscovered));
		}
	}

	/**
	 * Treats the estimate as seconds: -1 or 0 shows the calculating text, and any other value
	 * below 60, negatives included, is shown in seconds. 3600 itself takes the last branch, giving
	 * 61 minutes. 7384 gives 2 hours (plural) and 3 minutes, from 7384 % 3600 = 184 and 184 / 60 =
	 * 3.
	 */
	private String X_calulateCompletionText(long completionEstimate) {
		if (completionEstimate == -1 || completionEstimate == 0)
			return GHMessages.RVDiscovererProgressStatus_calculating;
		else if (completionEstimate < 60) // less than 1 min
			return String.valueOf(completionEstimate) + GHMessages.RVDiscovererProgressStatus_seconds;
		else if (completionEstimate > 3600) { // more than 1 hr
			long hours = completionEstimate / 3600;
			completionEstimate = completionEstimate % 3600;
			long minutes = completionEstimate / 60;
			return GHMessages.RVDiscovererProgressStatus_around1
					+ hours + (hours > 1 ? GHMessages.RVDiscovererProgressStatus_hours : GHMessages.RVDiscovererProgressStatus_hour)
					+ minutes + (minutes > 1 ? GHMessages.RVDiscovererProgressStatus_minutes1 : GHMessages.RVDiscovererProgressStatus_minute);
		} else { // more than one minute but less than 1 hr
			// Rounds up: 150 seconds gives 150 / 60 + 1 = 3 minutes.
			long minutes = (completionEstimate / 60) + 1;
			return GHMessages.RVDiscovererProgressStatus_around2 + minutes + GHMessages.RVDiscovererProgressStatus_minutes2;
		}

	}

	/**
	 * Splits seconds into hours, minutes and seconds and omits a zero hours or minutes part, but
	 * always shows seconds. For example, 3725 gives 1 hour, 2 minutes and 5 seconds, while 42
	 * gives just 42 seconds.
	 */
	private String X_calculateElaspedText(long time) {
		long hours = time / 3600;
		time = time % 3600;
		long minutes = time / 60;
		long seconds = time % 60;
		String result = (hours == 0 ? "" : hours + (hours > 1 ? GHMessages.RVDiscovererProgressStatus_hours2 : GHMessages.RVDiscovererProgressStatus_hour2)) +
		(minutes == 0 ? "" : minutes + (minutes > 1 ? GHMessages.RVDiscovererProgressStatus_minutes3 : GHMessages.RVDiscovererProgressStatus_minute2)) +
		seconds + GHMessages.RVDiscovererProgressStatus_seconds2;
		return result;
	}

	/**
	 * The Rvd and localhost arguments are not used. The row order must match the table columns and
	 * the column indices read in getSelectedServices.
	 */
	public void discoveredService(ServiceDesc svc, Rvd rvd, boolean localhost) {
		String network = svc.getNetwork();
		Object[] row = { svc.getService(), network,
				svc.getDaemon() };
		m_serviceTM.addRow(row);
	}

	/**
	 * Messages with error false are ignored. On an error, discovery stops, the bar is filled and
	 * OK is hidden, so the user can leave only through cancel or the window close, both of which
	 * leave isCompleted false.
	 */
	public void onMsg(String msg, boolean error) {
		if (error){
			m_okButton.setVisible(false);
			m_discoverer.stopDiscovery();
			if (m_progressBar != null){
				m_progressBar.setIndeterminate(false);
				m_progressBar.setValue(m_progressBar.getMaximum());
			}
			m_serviceTbl.selectAll();
			m_cancelButton.setText(GHMessages.RVDiscovererProgressStatus_cancel2);
			JOptionPane.showMessageDialog(this, GHMessages.RVDiscovererProgressStatus_errorDurDiscovery + msg, GHMessages.RVDiscovererProgressStatus_error, JOptionPane.ERROR_MESSAGE);
		}
	}
}

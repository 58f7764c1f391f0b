/*
 * Builds a Discover button with a progress bar that runs a 90-second Hawk agent discovery.
 * Pressing the button while its label is READY_TO_RUN starts a run. When a config enumerator is
 * given, its connection settings are copied into the worker; the worker's console is then started,
 * and a timer thread posts one progress step per second to the event thread. Pressing the button
 * again, or reaching the 90th step, stops the console and resets the bar and label. m_timerThread
 * identifies the current run, so steps queued by an ended run are ignored.
 */
package com.talnoro.ghviewer.plugins.bw;

import com.talnoro.eclipse.ui.PlatformUI;
import com.talnoro.ghviewer.plugins.hawk.console.HawkAgentEnumerator;
import com.talnoro.ghviewer.plugins.hawk.console.HawkDetailListener;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.utils.genericGUI.exception.GHExceptionDialog;

import info.clearthought.layout.TableLayout;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class DiscoverMicroAgentsComponentFactory {
	
	private static final String         READY_TO_RUN    = GHMessages.DiscoverMicroAgentsComponentFactory_discover;
    private static final String         RUNNING         = GHMessages.DiscoverMicroAgentsComponentFactory_stop;
	
	private Thread m_timerThread;
	private final HawkAgentEnumerator m_worker;
	private final HawkDetailListener m_hawkDetailListener;
		
	public static JComponent createDiscoveryComponent(HawkAgentEnumerator worker, HawkAgentEnumerator config, HawkDetailListener hawkDetailListener) {
        double[][] size = { { TableLayout.PREFERRED, 5, TableLayout.FILL }, { TableLayout.PREFERRED } };
        JPanel panel = new JPanel(new TableLayout(size));
        DiscoverMicroAgentsComponentFactory discovery = new DiscoverMicroAgentsComponentFactory(worker, config, hawkDetailListener);

        JButton discoverButton = new JButton(discovery.getAction());
        discoverButton.setToolTipText(GHMessages.DiscoverMicroAgentsComponentFactory_discoverCounterTip);

        panel.add(discoverButton, "0,0");
        panel.add(discovery.getProgressBar(), "2,0");

        return panel;
    }
	
	/**
	 * The range runs from 0 to 90, one unit per second of the run.
	 */
	private final JProgressBar          m_progressBar   = new JProgressBar(0, 90);
	
	private final Action m_action;
	
	private final HawkAgentEnumerator m_config;

	private DiscoverMicroAgentsComponentFactory(HawkAgentEnumerator worker, HawkAgentEnumerator config, HawkDetailListener hawkDetailListener) {
		m_hawkDetailListener = hawkDetailListener;
		m_config = config;
		m_worker = worker;
		m_progressBar.setString("0%");
		m_progressBar.setStringPainted(true); 
		m_action = new AbstractAction(READY_TO_RUN) {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The action's label doubles as its state: READY_TO_RUN means idle, and anything
				// else means a run is in progress.
				if(READY_TO_RUN.equals(getValue(NAME))) {
					X_start();
				}
				else {
					// Interrupting wakes the timer thread from its sleep so it exits. X_stop then
					// clears m_timerThread so that any step it had already queued is discarded.
					m_timerThread.interrupt();					
					X_stop();
				}
			}    
        };
        
	}
	
	public JProgressBar getProgressBar() {
		return m_progressBar;
	}
	
	public Action getAction() {
		return m_action;
	}
	
	private void X_stop() {
		// Undoes X_start by detaching the listener, stopping the console and returning the bar and
		// label to their idle values.
		m_worker.removeDetailListener(m_hawkDetailListener);
        m_worker.stopHawkConsole();                

    	m_progressBar.setValue(0);
    	m_progressBar.setString("0%");
    	m_action.putValue(Action.NAME, READY_TO_RUN);
    	m_timerThread = null;
	}

	private void X_start() {
		try {
			m_action.putValue(Action.NAME, RUNNING);

			if (m_config != null) {
				// Groupings from an earlier discovery are dropped before the worker takes the
				// connection settings of the config enumerator.
				m_worker.clearAgentGroupings();
				m_worker.setFromStrings(m_config.getDomain(), m_config.getTransportType(), m_config.getService(), m_config.getNetwork(), 
                        m_config.getDaemon(), m_config.getEMSURL(), m_config.getEMSUser(), m_config.getEMSPassword());
				m_worker.addDetailListener(m_hawkDetailListener);
			}
            m_worker.startHawkConsole();
            
            m_timerThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final Thread self = Thread.currentThread();
                        try {
                            for (int i = 1; i <= 90; i++) {
                                Thread.sleep(1000);
                                final int tick = i;
                                SwingUtilities.invokeLater(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Drops a step from a run that has been stopped or
                                        // replaced: X_stop sets m_timerThread to null, and a new
                                        // run assigns a different thread.
                                        if (m_timerThread != self) {
                                            return;
                                        }
                                        m_progressBar.setValue(tick);

                                        // Tick 45 gives 45 / 90 * 100 = 50, shown as "50%"; tick 1
                                        // gives 1.11, which rounds to "1%".
                                        int currentPercentage = (int) Math.round(tick / 90.0 * 100.0);
                                        m_progressBar.setString(String.valueOf(currentPercentage) + "%");
                                        m_progressBar.setStringPainted(true);
                                        // The last step ends the run on the event thread, just as
                                        // the Stop button would.
                                        if (tick == 90) {
                                            X_stop();
                                        }
                                    }
                                });
                            }
                        } catch (InterruptedException e) {
                        }
                    }
            });
            m_timerThread.start();
        } catch (Throwable e) {
            m_worker.clearAgentGroupings();
            m_worker.stopHawkConsole();
            m_action.putValue(Action.NAME, READY_TO_RUN);
    
            GHExceptionDialog.Builder dialogBuilder = new GHExceptionDialog.Builder(e);
	        dialogBuilder.parent(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getFrame());
	        dialogBuilder.title(GHMessages.DiscoverMicroAgentsComponentFactory_discoverErr);
	        GHExceptionDialog.showDialog(dialogBuilder);
        }
	}

}

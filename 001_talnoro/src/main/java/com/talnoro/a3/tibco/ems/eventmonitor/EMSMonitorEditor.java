package com.talnoro.a3.tibco.ems.eventmonitor;

import com.talnoro.a3.jms.utils.JMSConfigSettings;
import com.talnoro.config.Config;
import com.talnoro.eventmonitor.EventMonitorConfigEditor;
import com.talnoro.tibco.nls.GHMessages;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;

/**
 * Shows a saved JMS monitor configuration read-only. restoreState fills the destination and
 * message selector fields from the serialized config. layoutPanel places these fields beside
 * labels in a titled two-row grid inside the supplied panel. The fields are created with the
 * editor, so the two methods may run in either order.
 */
public class EMSMonitorEditor implements EventMonitorConfigEditor {
	private final JTextField m_jtfDestination = new JTextField();
	private final JTextField m_jtfSelector = new JTextField();
	
	public void restoreState(Config serialized) {
	    JMSConfigSettings oConfig = new JMSConfigSettings(serialized);
	    
	    m_jtfDestination.setText(oConfig.getDestinationName());
	    m_jtfSelector.setText(oConfig.getMessageSelector());
	}
	
	public void layoutPanel(JPanel jbpMain) {
		jbpMain.setLayout(new BorderLayout());
		jbpMain.setBorder(new CompoundBorder(BorderFactory.createTitledBorder(GHMessages.EMSMonitorEditor_emsEditor), BorderFactory.createEmptyBorder(5,5,5,5)));
		
		// The columns are label, a 5-pixel gap, and a field filling the remaining width. The rows
		// are destination, a 5-pixel gap, and selector, which is why the cells used are
		// "0,0"/"2,0" and "0,2"/"2,2".
		TableLayout layout = new TableLayout(new double[][] {
				{TableLayout.PREFERRED, 5, TableLayout.FILL},
				{TableLayout.PREFERRED, 5, TableLayout.PREFERRED}});
		JPanel jpMain = new JPanel(layout);
		jpMain.setBackground(Color.white);
		
		jpMain.add(new JLabel(GHMessages.EMSMonitorEditor_destination), "0,0"); //$NON-NLS-1$
		jpMain.add(m_jtfDestination, "2,0"); //$NON-NLS-1$
		
		jpMain.add(new JLabel(GHMessages.EMSMonitorEditor_JMSMessageSelector), "0,2"); //$NON-NLS-1$
		jpMain.add(m_jtfSelector, "2,2"); //$NON-NLS-1$
		
		// The background is captured before setEditable(false) and reapplied afterwards, so both
		// read-only fields keep the background they had while editable.
		Color c = m_jtfDestination.getBackground();
		m_jtfDestination.setEditable(false);
		m_jtfDestination.setBackground(c);
		
		m_jtfSelector.setEditable(false);
		m_jtfSelector.setBackground(c);

		jbpMain.add(jpMain, BorderLayout.CENTER);
	}
}

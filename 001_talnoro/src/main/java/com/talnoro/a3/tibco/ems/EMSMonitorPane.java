package com.talnoro.a3.tibco.ems;

import com.talnoro.a3.jms.gui.JMSMonitorPane;
import com.talnoro.config.Config;
import com.talnoro.tags.TagSupport;
import com.talnoro.tibco.nls.GHMessages;

import info.clearthought.layout.TableLayout;

import java.awt.FlowLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * The GUI pane used for configuring an EMS monitor.
 *
 */
public class EMSMonitorPane extends JMSMonitorPane{
	protected JRadioButton participateButton;
	protected JRadioButton watchButton;
	protected ButtonGroup  buttonGroup;
	protected JPanel buttonPanel;
	/**
	 * Constructs the pane
	 * @param destinationType the type of the destination
	 * @param showType whether the destination type is shown or not
	 * @param caller the caller TagSupport
	 */
	public EMSMonitorPane(final String destinationType, final boolean showType, final TagSupport caller) {
		super(destinationType, showType, caller);
		
		// The type listener is only attached when the destination type can be chosen.
		if ("Destination".equals(destinationType)) {
			ActionListener typesComboListener = new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent evt) {
					JComboBox typesBox = (JComboBox) evt.getSource();
					String type = (String) typesBox.getSelectedItem();
					// Watch and participate are only offered for queues; any other type forces
					// watch and disables both buttons.
					if ("Queue".equals(type)) {
						watchButton.setEnabled(true);
						participateButton.setEnabled(true);
					} else {
						watchButton.setEnabled(false);
						buttonGroup.setSelected(watchButton.getModel(), true);
						participateButton.setEnabled(false);
					}
				}
			};
			getJcbTypeSelection().addActionListener(typesComboListener);
		}
	}

	/**
	 * @return the button group of watch and participate radio buttons
	 */
	public ButtonGroup getButtonGroup() {
		return buttonGroup;
	}

	/**
	 * @return the watch radio button
	 */
	public JRadioButton getWatchButton() {
		return watchButton;
	}

	/**
	 * @return the participate radio button
	 */

	public JRadioButton getParticipateButton() {
		return participateButton;
	}
	/**
	 * Add a new row, move filterlabel down a row to row 2 
	 */
	protected void buildSecondRow() {
		final JPanel consumerPanel = getConsumerPanel();
	    consumerPanel.add(createFilterNameLabel(), "0,2");
        consumerPanel.add(getFilterText(), "2,2,6,2");
        LayoutManager lm = consumerPanel.getLayout();
        if(lm instanceof TableLayout) {
			final TableLayout tableLayout = (TableLayout) lm;
			// The inserted row becomes the last row, which is where the button panel goes.
			insertRow();
			final int rows = tableLayout.getNumRow();
			participateButton = new JRadioButton(EMSConstants.PARTICIPATE);
			// Participate is the default until restoreState says otherwise.
			participateButton.setSelected(true);
			participateButton.setToolTipText(
					GHMessages.EMSMonitorPane_enableEmsMsgPart +
					GHMessages.EMSMonitorPane_enableEmsMsgPartDescriptHtml
			);
			watchButton = new JRadioButton(EMSConstants.WATCH);
			watchButton.setToolTipText(
					GHMessages.EMSMonitorPane_enableEmsMsgWatch +
					GHMessages.EMSMonitorPane_enableEmsMsgWatchDescriptHtml
			);
			buttonGroup = new ButtonGroup();
			buttonGroup.add(participateButton);
			buttonGroup.add(watchButton);
			buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			
			buttonPanel.add(watchButton);
			buttonPanel.add(participateButton);
			// TableLayout constraint: column 2 of the last row.
			consumerPanel.add(buttonPanel, "2," + (rows -1));
        }
	}

	/**
	 * The form saves as a JMSMonitorPane with the addition of which participate radio button is clicked
	 */
	@Override
	public void saveState( final Config config ) {
		super.saveState(config);
		// Saved under "watchParticipate" as EMSConstants.WATCH or EMSConstants.PARTICIPATE.
		if (buttonGroup.isSelected(watchButton.getModel())) {
			config.set("watchParticipate", EMSConstants.WATCH);
		} else {
			config.set("watchParticipate", EMSConstants.PARTICIPATE);
		}

	}
	/**
	 * The form restores as a JMSMonitorPane with the addition of setting which participate radio button is clicked
	 */
	@Override
	public void restoreState( final Config config ) {
		super.restoreState(config);
		String mode = config.getString("watchParticipate");
		// Any value other than WATCH, including a missing key, selects participate.
		if ( EMSConstants.WATCH.equals(mode)) {
			buttonGroup.setSelected(watchButton.getModel(), true);
		} else {
			buttonGroup.setSelected(participateButton.getModel(), true);
		}

	}
	@Override
	public void setEnabled(boolean enable) {
		super.setEnabled(enable);
		// Both buttons follow the pane state here, regardless of the selected destination type.
		watchButton.setEnabled(enable);
		participateButton.setEnabled(enable);
	}

}

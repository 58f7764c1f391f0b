/*
 * Extends the JMS consumer pane with a watch/participate radio pair. The buttons are created
 * lazily and grouped in buildSecondRow, which places them in an added layout row. saveState stores
 * the choice under WATCH_PARTICIPATE, and restoreState reselects it. When the pane offers
 * "Destination" types, a listener on the type combo keeps both buttons enabled only while "Queue"
 * is selected.
 */
package com.talnoro.a3.tibco.ems;

import com.talnoro.a3.jms.gui.JMSConsumerPane;
import com.talnoro.config.Config;
import com.talnoro.tags.TagSupport;
import com.talnoro.tibco.nls.GHMessages;

import info.clearthought.layout.TableLayout;

import java.awt.FlowLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.apache.commons.lang.StringEscapeUtils;

public class EMSConsumerPane extends JMSConsumerPane {

	private AbstractButton participateButton;
	private AbstractButton watchButton;
	private ButtonGroup buttonGroup;
	
	public EMSConsumerPane( String destinationTypes, boolean isInput, TagSupport tagSupport, String templateType, boolean templateSupportsDurableSubscription ){
	
		super( destinationTypes, isInput, tagSupport, templateType, templateSupportsDurableSubscription );
		
		// The listener is registered only for exactly "Destination"; with other type lists, only
		// setEnabled changes the buttons' enabled state.
		if ("Destination".equals( destinationTypes )){ //$NON-NLS-1$
		
			
			ActionListener l = new ActionListener(){
	
				public void actionPerformed(ActionEvent e) {
					
					// The cast holds because this listener is registered only on the
					// type-selection combo box.
					final JComboBox typesBox = (JComboBox) e.getSource();
					
					final String selectedType = (String) typesBox.getSelectedItem();		
					
					if ("Queue".equals(selectedType)){ //$NON-NLS-1$
		
						getWatchButton().setEnabled(true);
						getParticipateButton().setEnabled(true);
					} else {
					
						// Watch and participate are offered only for queues. Any other type forces
						// participate and disables both buttons.
						getWatchButton().setEnabled(false);
						// This relies on buildSecondRow having created buttonGroup.
						buttonGroup.setSelected(getParticipateButton().getModel(), true);
						getParticipateButton().setEnabled(false);

					}
				}
				
			};
			
			getJcbTypeSelection().addActionListener(l);
		}
	}
	
	

	protected void buildSecondRow() {
		JPanel consumerPanel = getConsumerPanel();

		consumerPanel.add( createFilterNameLabel(), "0,2"); //$NON-NLS-1$
		consumerPanel.add( getFilterText(), "2,2,6,2"); //$NON-NLS-1$
		
		final LayoutManager lm = consumerPanel.getLayout();
		
		if (lm instanceof TableLayout){
			
			final TableLayout tableLayout = (TableLayout) lm;
			
			// The row count is read after insertRow, so rows-1 addresses the last row. With 4
			// rows, the panel goes at "0,3".
			insertRow();
			
			final int rows = tableLayout.getNumRow();

			buttonGroup = new ButtonGroup();

			buttonGroup.add(getParticipateButton());
			buttonGroup.add(getWatchButton());
			
			JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
			
		
			// Watch is added first, so it appears to the left of participate.
			p.add(getWatchButton());
			p.add(getParticipateButton());
		    
			consumerPanel.add(p, "0," + (rows-1)); //$NON-NLS-1$
		}
		
	}

	@Override
	public void saveState( Config config ){
	
		super.saveState(config);
				
		// Any state other than watch being selected, including no selection, is saved as
		// PARTICIPATE.
		if (buttonGroup.isSelected(getWatchButton().getModel())){
			
			config.set(EMSConstants.WATCH_PARTICIPATE, EMSConstants.WATCH);
		
		} else {
			
			config.set(EMSConstants.WATCH_PARTICIPATE, EMSConstants.PARTICIPATE);
		}
		
	}

	@Override
	public void restoreState( Config config ){
		
		super.restoreState(config);
		
		final String m = config.getString(EMSConstants.WATCH_PARTICIPATE);
		
		// A missing or unrecognised saved value restores participate.
		if (EMSConstants.WATCH.equals(m)){
		
			buttonGroup.setSelected(getWatchButton().getModel(), true);
		
		} else {
			
			buttonGroup.setSelected(getParticipateButton().getModel(), true);
		}
		
		
	}
	
	@Override
	public void setEnabled(boolean enabled){
		
		super.setEnabled(enabled);
	
		getWatchButton().setEnabled(enabled);
		getParticipateButton().setEnabled(enabled);
	}

	private AbstractButton getParticipateButton() {
		
		if (participateButton == null){
			
			final String title = GHMessages.EMSConsumerPane_enableEmsMessageParticipation;
			
			final String participate = GHMessages.EMSConsumerPane_thisWillCatchAllMessages;
		
			// Participate is built selected and watch unselected, so a new pane starts on
			// participate until restoreState runs.
			participateButton = buildButton(EMSConstants.PARTICIPATE, buildText(title, participate), true);
		}
		
		return participateButton;
	}

	private static String buildText(final String title, final String participate) {
		// Both texts are HTML-escaped before being wrapped, so markup characters in the messages
		// show literally. The title appears in bold, followed by a line break.
		return "<html><b>" + StringEscapeUtils.escapeHtml(title) + "</b><br>" + StringEscapeUtils.escapeHtml(participate) + "</html>"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	private AbstractButton getWatchButton() {
		
		if (watchButton == null){
		
			final String title = GHMessages.EMSConsumerPane_enableEmsMessageWatching;
			
			final String watch = GHMessages.EMSConsumerPane_thisWillSeeAllMessages;
		
			watchButton = buildButton(EMSConstants.WATCH, buildText(title, watch), false);
		}
		
		return watchButton;
	}

	private AbstractButton buildButton(String label, String tooltip, boolean selectedState) {
		AbstractButton button = new JRadioButton(label);
		button.setToolTipText(tooltip);
		button.setSelected(selectedState);
		// Every click calls fireContentsChanged, so each change of choice is reported to the
		// pane's listeners.
		button.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				EMSConsumerPane.this.fireContentsChanged();
			}});
		return button;
	}
}

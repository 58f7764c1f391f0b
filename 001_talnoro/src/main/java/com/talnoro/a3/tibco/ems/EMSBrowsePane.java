/*
 * Monitor pane whose second row holds the filter label and text field and builds a
 * watch/participate radio pair, with watch selected when the pane opens.
 */
package com.talnoro.a3.tibco.ems;

import com.talnoro.tags.TagSupport;

import java.awt.FlowLayout;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class EMSBrowsePane extends EMSMonitorPane {

	public EMSBrowsePane(String destinationType, boolean isInput, TagSupport tagSupport) {
		// The line after this call reads watchButton and buttonGroup, so both must be non-null
		// once this constructor returns, or it throws a NullPointerException.
		super(destinationType, isInput, tagSupport);
		
		//select the watch button
		buttonGroup.setSelected(watchButton.getModel(), true);
	}
	
	@Override
	protected void buildSecondRow() {
		
		JPanel consumerPanel = getConsumerPanel();

		// The cell strings are layout constraints: the label sits at column 0, row 2, and the text
		// field spans columns 2 to 6 of that row.
		consumerPanel.add(createFilterNameLabel(), "0,2"); //$NON-NLS-1$
		consumerPanel.add(getFilterText(),"2,2,6,2"); //$NON-NLS-1$
		
		participateButton = new JRadioButton(EMSConstants.PARTICIPATE);
		watchButton = new JRadioButton(EMSConstants.WATCH);
		// Adding both buttons to one ButtonGroup makes selecting one deselect the other.
		buttonGroup = new ButtonGroup();
		buttonGroup.add(participateButton);
		buttonGroup.add(watchButton);
		buttonPanel  = new JPanel(new FlowLayout(FlowLayout.LEFT));
	    
	}

}

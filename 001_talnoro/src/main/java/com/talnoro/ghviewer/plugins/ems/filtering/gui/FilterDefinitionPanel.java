/*
 * Form for one filter: an operation combo filled with OperationManager's IDs but displayed by
 * friendly name, an include/exclude radio pair, a not checkbox and a value text area. setFilter
 * loads an existing Filter into the controls, and getFilter builds a new Filter from them, so the
 * caller decides where to copy the result. Include is preselected, which is what an add starts
 * with.
 */
package com.talnoro.ghviewer.plugins.ems.filtering.gui;

import com.talnoro.ghviewer.api.gui.IComponentFactory;
import com.talnoro.ghviewer.plugins.ems.filtering.Filter;
import com.talnoro.ghviewer.plugins.ems.filtering.IOperation;
import com.talnoro.ghviewer.plugins.ems.filtering.OperationManager;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.utils.genericGUI.GHTextComponent;

import info.clearthought.layout.TableLayout;

import java.awt.Component;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

public class FilterDefinitionPanel extends JPanel
{
	private final JComboBox		m_jcbOperation	= new JComboBox();
	private final JRadioButton	m_jrbInclude	= new JRadioButton( GHMessages.FilterDefinitionPanel_include );
	private final JRadioButton	m_jrbExclude	= new JRadioButton( GHMessages.FilterDefinitionPanel_exclude );
	private final JCheckBox		m_jcbNot		= new JCheckBox( GHMessages.FilterDefinitionPanel_not );

	private GHTextComponent		m_jtaValue;

	public FilterDefinitionPanel( IComponentFactory factory )
	{
		// The text area has to exist before X_layoutGUI, which wraps its component in a scroll
		// pane.
		m_jtaValue = factory.getTextComponentFactory().createTextArea();
		X_layoutGUI();

		X_populateOperations();

		ButtonGroup bg = new ButtonGroup();
		bg.add( m_jrbInclude );
		bg.add( m_jrbExclude );

		m_jrbInclude.setSelected( true );

		m_jcbOperation.setRenderer( new DefaultListCellRenderer()
		{

			public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus )
			{
				super.getListCellRendererComponent( list, value, index, isSelected, cellHasFocus );

				IOperation operation = OperationManager.getDefaultInstance().getOperation( (String)value );

				if( operation != null )
				{
					setText( operation.getFriendlyName() );
				}

				return this;
			}
		} );
	}

	public void setFilter( Filter filter )
	{
		// mode 0 is include, anything else exclude
		if( filter.getMode() == 0 )
		{
			m_jrbInclude.setSelected( true );
		}
		else
		{
			m_jrbExclude.setSelected( true );
		}

		m_jcbNot.setSelected( filter.isNotOperation() );

		// The combo is not editable, so an ID that is not among the populated items leaves the
		// current selection unchanged.
		m_jcbOperation.setSelectedItem( filter.getOperationID() );
		m_jtaValue.setText( filter.getValue() );
	}

	public Filter getFilter()
	{
		Filter filter = new Filter();

		// Mode round-trips only as 0 or 1. For example, a loaded mode of 2 shows as exclude and
		// comes back as 1.
		int mode;
		if( m_jrbInclude.isSelected() )
		{
			mode = 0;
		}
		else
		{
			mode = 1;
		}

		boolean not = m_jcbNot.isSelected();
		String value = m_jtaValue.getText();
		// This is null when the combo has no items, for example if OperationManager reports no
		// operation IDs.
		String operationID = (String)m_jcbOperation.getSelectedItem();

		filter.setMode( mode );
		filter.setNotOperation( not );
		filter.setValue( value );
		filter.setOperationID( operationID );

		return filter;
	}

	private void X_populateOperations()
	{
		for( String id : OperationManager.getDefaultInstance().getOperationIDs() )
		{
			m_jcbOperation.addItem( id );
		}
	}

	private void X_layoutGUI()
	{
		// In TableLayout, -2 is preferred size, -1 takes the remaining space, and 5 and 2 are
		// fixed pixel gaps. Column 4 and row 6 therefore absorb any extra room.
		double[][] size = {
							{ -2, 5, -2, 5, -1, 5, -2 }, // columns
							{ -2, 5, -2, 5, -2, 2, -1 } // rows
						  };
		setLayout( new TableLayout( size ) );

		add( new JLabel( GHMessages.FilterDefinitionPanel_operation ),"0,0" );
		// Constraints are either column,row or a column1,row1,column2,row2 span. The combo spans
		// columns 2 to 4, and the value area spans the whole bottom row.
		add( m_jcbOperation, "2,0,4,0" );
		add( m_jcbNot, "6,0" );
		add( m_jrbInclude, "0,2" );
		add( m_jrbExclude, "2,2" );
		add( new JLabel( GHMessages.FilterDefinitionPanel_value ), "0,4" );
		add( new JScrollPane( m_jtaValue.asComponent() ), "0,6,6,6" );
	}
}

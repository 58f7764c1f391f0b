/*
 * Exposes a FilterGroup as a four-column table model with one row per group position. It keeps
 * JTable views current by registering itself as the group's listener in the constructor. Each add,
 * change or remove event is fired as a one-row range at the event's index. Columns hold raw values
 * (operation ID, mode, value, not flag) that FilterConfigPanel's renderers turn into text.
 */
package com.talnoro.ghviewer.plugins.ems.filtering.gui;

import com.talnoro.ghviewer.plugins.ems.filtering.Filter;
import com.talnoro.ghviewer.plugins.ems.filtering.FilterGroup;
import com.talnoro.ghviewer.plugins.ems.filtering.FilterGroupEvent;
import com.talnoro.ghviewer.plugins.ems.filtering.FilterGroupListener;
import com.talnoro.tibco.nls.GHMessages;

import javax.swing.table.AbstractTableModel;

public class FilterTableModel extends AbstractTableModel implements FilterGroupListener
{
	private FilterGroup	m_filterGroup;

	public FilterTableModel( FilterGroup filterGroup )
	{
		m_filterGroup = filterGroup;
		filterGroup.addFilterGroupListener( this );
	}

//  ************************************************ public methods

	@Override
	public void filterAdded( FilterGroupEvent event )
	{
		fireTableRowsInserted( event.getIndex(), event.getIndex() );
	}

	@Override
	public void filterChanged( FilterGroupEvent event )
	{
		fireTableRowsUpdated( event.getIndex(), event.getIndex() );
	}

	@Override
	public void filterRemoved( FilterGroupEvent event )
	{
		fireTableRowsDeleted( event.getIndex(), event.getIndex() );
	}

	@Override
	public int getColumnCount()
	{
		return 4;
	}

	@Override
	public int getRowCount()
	{
		// The count is read from the group on each call, with no cached copy.
		return m_filterGroup.getSize();
	}

	@Override
	public Object getValueAt( int rowIndex, int columnIndex )
	{
		Filter filter = m_filterGroup.getFilter( rowIndex );

		switch( columnIndex )
		{
			case 0:
			{
				return filter.getOperationID();
			}
			case 1:
			{
				return filter.getMode();
			}
			case 2:
			{
				return filter.getValue();
			}
			case 3:
			{
				return filter.isNotOperation();
			}
		}

		// Reached only for columns outside 0 to 3, which a JTable does not request because
		// getColumnCount returns 4.
		return null;
	}

	@Override
	public String getColumnName( int column )
	{
		switch( column )
		{
			case 0:
			{
				return GHMessages.FilterTableModel_operation;
			}
			case 1:
			{
				return GHMessages.FilterTableModel_mode;
			}
			case 2:
			{
				return GHMessages.FilterTableModel_value;
			}
			case 3:
			{
				return GHMessages.FilterTableModel_isNot;
			}
		}

		return null;
	}

}

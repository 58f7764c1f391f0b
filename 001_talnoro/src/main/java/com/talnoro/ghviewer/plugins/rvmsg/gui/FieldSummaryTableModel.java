package com.talnoro.ghviewer.plugins.rvmsg.gui;

import com.talnoro.ghviewer.plugins.rvmsg.content.FieldItem;
import com.talnoro.ghviewer.plugins.rvmsg.content.MessageItem;
import com.talnoro.tibco.nls.GHMessages;

import javax.swing.table.AbstractTableModel;

/**
 * Table model to represent a table of fields in a message.
 */
public class FieldSummaryTableModel extends AbstractTableModel
{

	/**
	 * This order must match the cases in getValueAt: capture, name, type, default.
	 */
	private static final String[] m_columnNames = { GHMessages.FieldSummaryTableModel_capture, GHMessages.FieldSummaryTableModel_name,
												    GHMessages.FieldSummaryTableModel_captureType, GHMessages.FieldSummaryTableModel_default};
	private final MessageItem m_message;

	public FieldSummaryTableModel(MessageItem message)
	{
		m_message = message;
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount()
	{
		return m_columnNames.length;
	}

	/**
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount()
	{
		return m_message.getNumberFields();
	}

	/**
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		Object value = null;

		FieldItem field = m_message.getField(rowIndex);

		// A row with no field shows empty cells.
		if (field == null) return value;

		switch(columnIndex)
		{
			case 0:
				value = (field.isSelectedForCapture()) ? GHMessages.FieldSummaryTableModel_yes : GHMessages.FieldSummaryTableModel_no;
				break;
			case 1:
				value = field.getName();
				break;
			case 2:
				// Falls back to Invalid when the type is not in COUNTER_TYPES. For example, a
				// Date/Time field of length 20 shows "Invalid [20]".
				CounterType tmpType = CounterType.COUNTER_TYPE_INVALID;

				int type = field.getDataType();
				for (int i=0; i < CounterType.COUNTER_TYPES.length; i++)
				{
					if (CounterType.COUNTER_TYPES[i].m_counterVal == type)
						tmpType = CounterType.COUNTER_TYPES[i];
				}
				value = tmpType.toString() + " [" + field.getDataTypeLength() + "]";
				break;
			case 3:
				value = field.getDefaultValue();
				break;
		}
		return value;
	}

	/**
	 * @see javax.swing.table.TableModel#setValueAt(Object, int, int)
	 * Override the default implementation of this method to prevent the user editing
	 * the value displayed in the table
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	{
		// Do not allow editing - this is done using gui components
	}

	/**
	 * A columnIndex outside 0..3 throws ArrayIndexOutOfBoundsException.
	 */
	public String getColumnName(int columnIndex)
	{
		return m_columnNames[columnIndex];
	}
}

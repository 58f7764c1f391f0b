/*
 * Shows a MessageSubscriberController's subscribers as a table, with one row per subscriber and
 * columns for name, service, network and daemon. Every call reads live from the controller, so the
 * row count and cells follow whatever it holds, and owners call fireTableDataChanged after
 * changing it. AbstractTableModel's inherited isCellEditable returns false, so JTable offers no
 * cell editing.
 */
package com.talnoro.ghviewer.plugins.rvmsg.gui;

import com.talnoro.ghviewer.plugins.rvmsg.content.MessageSubscriber;
import com.talnoro.ghviewer.plugins.rvmsg.content.MessageSubscriberController;
import com.talnoro.tibco.nls.GHMessages;

import javax.swing.table.AbstractTableModel;

public class SubscriberSummaryTableModel extends AbstractTableModel {
	/**
	 * The header order must match the column cases in getValueAt: 0 name, 1 service, 2 network, 3
	 * daemon.
	 */
	private static final String[] m_columnNames = {
		GHMessages.SubscriberSummaryTableModel_name, GHMessages.SubscriberSummaryTableModel_service, GHMessages.SubscriberSummaryTableModel_network, GHMessages.SubscriberSummaryTableModel_daemon
	};

	private MessageSubscriberController m_controller;

	/**
	 * Creates a new SubscriberSummaryTableModel.
	 *
	 */
	public SubscriberSummaryTableModel(MessageSubscriberController p_controller) {
		setController(p_controller);
	}

	public void setController(MessageSubscriberController p_controller) {
		m_controller = p_controller;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	@Override
	public int getColumnCount() {
		return m_columnNames.length;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	@Override
	public int getRowCount() {
		return m_controller.getNumberSubscribers();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		Object value = null;

		MessageSubscriber sub = m_controller.getSubscriber(rowIndex);
		// If the controller has no subscriber at this row, every column shows null.
		if (sub == null)
			return value;

		// Any column index other than 0 to 3 matches no case and yields null.
		switch (columnIndex) {
			case 0:
				value = sub.getName();
				break;

			case 1:
				value = sub.getService();
				break;

			case 2:
				// Network and daemon are shown as the controller stores them; unlike the editor
				// panel, this model does not decode them.
				value = sub.getNetwork();
				break;

			case 3:
				value = sub.getDaemon();
				break;
		}

		return value;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
	 */
	@Override
	public void setValueAt(final Object aValue, final int rowIndex, final int columnIndex) {
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see javax.swing.table.AbstractTableModel#getColumnName(int)
	 */
	@Override
	public String getColumnName(final int columnIndex) {
		// The index must be 0 to 3; any other value throws ArrayIndexOutOfBoundsException.
		return m_columnNames[columnIndex];
	}
}

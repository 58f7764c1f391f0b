/*
 * Presents a MessageSubscriber's messages as a read-only two-column table of name and subject. It
 * asks the subscriber for row count and cells on every call instead of caching rows. setSubscriber
 * swaps the source without firing a change event, so the owning table only sees the new data once
 * a change is fired from elsewhere.
 */
package com.talnoro.ghviewer.plugins.rvmsg.gui;

import com.talnoro.ghviewer.plugins.rvmsg.content.MessageItem;
import com.talnoro.ghviewer.plugins.rvmsg.content.MessageSubscriber;
import com.talnoro.tibco.nls.GHMessages;

import javax.swing.table.AbstractTableModel;

public class MessagesSummaryTableModel extends AbstractTableModel
{
    /**
     * Column order here must match the cases in getValueAt: index 0 is the name and index 1 is the
     * subject.
     */
    private static final String m_columnNames[] = new String[]{GHMessages.MessagesSummaryTableModel_name, GHMessages.MessagesSummaryTableModel_subject};
    private MessageSubscriber m_subscriber;
    
    public MessagesSummaryTableModel(MessageSubscriber p_subscriber)
    {
        setSubscriber(p_subscriber);
    }
    
    public void setSubscriber(MessageSubscriber p_subscriber)
    {
        m_subscriber = p_subscriber;
    }
    
    @Override
    public int getColumnCount()
    {
        return m_columnNames.length;
    }
    
    @Override
    public int getRowCount()
    {
        // The subscriber must be set to a non-null value before the table first asks for rows.
        return m_subscriber.getNumberMessages();
    }
    
    @Override
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        Object value = null;
        MessageItem msg = m_subscriber.getMessage(rowIndex);
        
        // A missing message gives an empty cell, and so does any column index other than 0 or 1.
        if (msg == null)
            return value;
        
        switch (columnIndex)
        {
            case 0:
                value = msg.getName();
                break;
                
            case 1:
                value = msg.getSubject();
                break;
        }
        
        return value;
    }
    
    /**
     * Empty, so edits are discarded; AbstractTableModel also reports every cell as not editable.
     */
    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
    }
    
    @Override
    public String getColumnName(int columnIndex)
    {
        return m_columnNames[columnIndex];
    }
}

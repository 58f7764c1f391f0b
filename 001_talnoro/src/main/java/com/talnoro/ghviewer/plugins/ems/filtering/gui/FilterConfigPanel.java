/*
 * Shows the filters of a FilterGroup in a four-column table and lets the user add, edit and delete
 * them through Add, Edit and Delete buttons. Add and Edit open a modal FilterDefinitionPane. Add
 * appends a filter only when the dialog returns OK, while Edit has the pane write the entered
 * details into the selected Filter. Table rows follow the group through FilterTableModel, which
 * listens to it, and button enablement follows the table selection.
 */
package com.talnoro.ghviewer.plugins.ems.filtering.gui;

import com.talnoro.ghviewer.api.gui.IComponentFactory;
import com.talnoro.ghviewer.plugins.ems.filtering.Filter;
import com.talnoro.ghviewer.plugins.ems.filtering.FilterGroup;
import com.talnoro.ghviewer.plugins.ems.filtering.IOperation;
import com.talnoro.ghviewer.plugins.ems.filtering.OperationManager;
import com.talnoro.ghviewer.utils.TrueFalseCellRenderer;
import com.talnoro.tibco.nls.GHMessages;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class FilterConfigPanel extends JPanel
{
	private final JButton			m_jbAdd				= new JButton( GHMessages.FilterConfigPanel_add );
	private final JButton			m_jbEdit			= new JButton( GHMessages.FilterConfigPanel_edit );
	private final JButton			m_jbDelete			= new JButton( GHMessages.FilterConfigPanel_delete );

	public FilterGroup				m_filterGroup;
	private FilterTableModel		m_tableModel;
	private JTable					m_table;

	private final IComponentFactory	m_factory;

	public FilterConfigPanel( IComponentFactory factory )
	{
		m_factory = factory;

		// Only the button actions are wired here. The table, its model and the layout do not exist
		// until setFilterGroup is called.
		X_setActions( factory );
	}

//  ************************************************ public methods

	public TableModel getTableModel()
	{
		return m_tableModel;
	}

	public void setFilterGroup( FilterGroup filterGroup )
	{
		m_filterGroup = filterGroup;
		// Each call builds a fresh model and table for the given group, and X_layoutGUI then swaps
		// the new table into the panel.
		m_tableModel = new FilterTableModel( m_filterGroup );
		m_table = new JTable( m_tableModel );

		TableColumnModel columns = m_table.getColumnModel();

		// Columns follow FilterTableModel's order: operation ID, mode, value and not flag. The
		// first two renderers turn those raw values into readable text.
		columns.getColumn( 0 ).setCellRenderer( new OperationRenderer() );
		columns.getColumn( 1 ).setCellRenderer( new IncludeRenderer() );
		columns.getColumn( 2 ).setCellRenderer( new DefaultTableCellRenderer() );
		columns.getColumn( 3 ).setCellRenderer( new TrueFalseCellRenderer() );

		m_table.addMouseListener( new MouseAdapter()
		{
			public void mousePressed( MouseEvent e )
			{
				// A left double-click opens the same editor as the Edit button. X_edit ignores it
				// unless exactly one row is selected.
				if( SwingUtilities.isLeftMouseButton( e ) &&
				    e.getClickCount() == 2 )
				{
					X_edit();
				}
			}
		} );

		m_table.getSelectionModel().addListSelectionListener( new ListSelectionListener()
		{

			public void valueChanged( ListSelectionEvent e )
			{
				X_buildState();
			}
		} );

		X_layoutGUI();
		X_buildState();
	}

	public FilterGroup getFilterGroup()
	{
		return m_filterGroup;
	}

//  ************************************************ private methods

	private void X_edit()
	{
		if( m_table.getSelectedRowCount() == 1 )
		{
			Filter filterToEdit = m_filterGroup.getFilter( m_table.getSelectedRow() );

			FilterDefinitionPane pane = new FilterDefinitionPane( m_filterGroup, m_factory );
			pane.showEditor( this, filterToEdit, FilterDefinitionPane.EDIT_MODE );
		}
	}

	private void X_layoutGUI()
	{
		// Clears the previous table's scroll pane so that repeated setFilterGroup calls replace
		// the table rather than stacking tables. The validate and repaint calls then refresh a
		// panel that may already be on screen.
		this.removeAll();

		setBorder( BorderFactory.createEmptyBorder( 8, 8, 8, 8  ) );
		setLayout( new BorderLayout() );

		add( new JScrollPane( m_table ), BorderLayout.CENTER );

		JPanel p = new JPanel( new FlowLayout( FlowLayout.RIGHT ) );
		p.add( m_jbAdd );
		p.add( m_jbEdit );
		p.add( m_jbDelete );

		add( p, BorderLayout.SOUTH );

		this.validate();
		this.repaint();
	}

	private void X_buildState()
	{
		// Edit needs exactly one selected row and Delete needs at least one. For example, with two
		// rows selected only Delete is enabled, and with a new empty selection both are disabled.
		m_jbEdit.setEnabled( m_table.getSelectedRowCount() == 1 );
		m_jbDelete.setEnabled( m_table.getSelectedRowCount() > 0 );
	}

	private void X_setActions( IComponentFactory factory )
	{
		m_jbAdd.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent ae )
			{
				FilterDefinitionPane pane = new FilterDefinitionPane( m_filterGroup, m_factory );
				// The pane fills this blank Filter only when OK is chosen, so Cancel leaves the
				// group unchanged.
				Filter filter = new Filter();
				int selectedOption = pane.showEditor( FilterConfigPanel.this, filter, FilterDefinitionPane.ADD_MODE );

				if( selectedOption == FilterDefinitionPane.OK )
				{
					m_filterGroup.addFilter( filter );
				}
			}
		} );

		m_jbEdit.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent ae )
			{
				X_edit();
			}
		} );

		m_jbDelete.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent ae )
			{
				/*
				 * Build a list of Filters to save us
				 * having to continually re-map indices
				 * to filters
				 */
				ArrayList<Filter> toRemove = new ArrayList<Filter>();

				int[] rowsToDelete = m_table.getSelectedRows();

				for( int i = 0; i < m_table.getSelectedRowCount(); i++ )
				{
					toRemove.add( m_filterGroup.getFilter( rowsToDelete[ i ] ) );
				}

				// Removal goes by object. With rows 1 and 3 selected, removing row 1 first would
				// move the old row 3 to index 2, but both collected Filter references still point
				// at the right filters.
				for( Filter filter : toRemove )
				{
					m_filterGroup.removeFilter( filter );
				}
			}
		} );
	}

//  ************************************************ inner instance classes
	private class OperationRenderer extends DefaultTableCellRenderer
	{
		public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column )
		{
			super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column );

			// The cell value is an operation ID. When OperationManager knows it, the friendly name
			// is shown; otherwise the default rendering of the value stays.
			IOperation operation = OperationManager.getDefaultInstance().getOperation( (String)value );

			if( operation != null )
			{
				setText( operation.getFriendlyName() );
			}

			return this;
		}
	}

	private class IncludeRenderer extends DefaultTableCellRenderer
	{
		public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column )
		{
			super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column );

			try
			{
				// Mode 0 shows the included text and 1 shows the exclude text. Any other number
				// leaves the cell blank, and so does a null or non-Integer value through the
				// exception branch.
				if( ( (Integer)value ).intValue() == 0 )
				{
					setText( GHMessages.FilterConfigPanel_included );
				}
				else
					if( ( (Integer)value ).intValue() == 1 )
					{
						setText( GHMessages.FilterConfigPanel_exclude );
					}
					else
					{
						setText( "" );
					}
			}
			catch( Exception e )
			{
				setText( "" );
			}

			return this;
		}
	}
}

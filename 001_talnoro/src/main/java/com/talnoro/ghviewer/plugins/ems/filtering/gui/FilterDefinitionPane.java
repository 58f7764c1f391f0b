package com.talnoro.ghviewer.plugins.ems.filtering.gui;

import com.talnoro.ghviewer.api.GUIUtils;
import com.talnoro.ghviewer.api.gui.IComponentFactory;
import com.talnoro.ghviewer.plugins.ems.filtering.Filter;
import com.talnoro.ghviewer.plugins.ems.filtering.FilterGroup;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.utils.genericGUI.GeneralGUIUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Shows a FilterDefinitionPanel in a modal dialog with OK and Cancel. The filterGroup argument is
 * not kept.
 */
public class FilterDefinitionPane
{
    public static final int ADD_MODE			= 0;
	public static final int EDIT_MODE			= 1;

	public static final int OK					= 0;
	public static final int CANCEL				= 1;

	/**
	 * Starts as CANCEL, so closing the dialog from its frame reports CANCEL. showEditor resets it
	 * to CANCEL on each call, and otherwise only the buttons change it.
	 */
	private int				m_selectedOption	= CANCEL;

	private JDialog			m_dialog;
	private final IComponentFactory	m_componentFactory;

//  ************************************************ constructor

	public FilterDefinitionPane( FilterGroup filterGroup, IComponentFactory factory )
	{
		m_componentFactory = factory;
	}

//  ************************************************ public methods
	/**
	 * Show the filter editor.
     * @param filterToEdit the filter to show, updated with the entered details
     * when the user hits 'OK'
	 * @param editorMode one of {@link FilterDefinitionPane#ADD_MODE} or
	 * {@link FilterDefinitionPane#EDIT_MODE}
	 * @return the action the user took.  If they hit 'OK' it will be
	 * {@link #OK} or if they hit cancel it will be {@link #CANCEL}.
	 */
	public int showEditor( Component parent, Filter filterToEdit, final int editorMode )
	{
		m_selectedOption = CANCEL;
		m_dialog = X_getDialog( parent, editorMode );

		final FilterDefinitionPanel panel = new FilterDefinitionPanel( m_componentFactory );

		// In ADD_MODE the panel keeps its defaults: include, the first operation ID, and an empty
		// value.
		if( editorMode != ADD_MODE )
		{
			panel.setFilter( filterToEdit );
		}

		final JButton ok	 		= new JButton( GHMessages.FilterDefinitionPane_ok );
		final JButton cancel 		= new JButton( GHMessages.FilterDefinitionPane_cancel );
		JPanel buttonPanel 	= new JPanel( new FlowLayout( FlowLayout.RIGHT  ) );
		buttonPanel.setBorder( BorderFactory.createEmptyBorder( 5, 0, 0, 0 ) );
		buttonPanel.add( ok );
		buttonPanel.add( cancel );

		JPanel main = new JPanel( new BorderLayout() );
		main.setBorder( BorderFactory.createEmptyBorder( 10, 10, 10, 10 ) );
		main.add( panel, BorderLayout.CENTER );
		main.add( buttonPanel, BorderLayout.SOUTH );

		ok.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				m_selectedOption = OK;
				m_dialog.dispose();
			}
		});
		cancel.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				m_selectedOption = CANCEL;
				m_dialog.dispose();
			}
		});

		m_dialog.getContentPane().setLayout( new BorderLayout() );
		m_dialog.getContentPane().add( main, BorderLayout.CENTER );

		m_dialog.setSize( 400, 250 );
		GUIUtils.centreOnParent( m_dialog, GeneralGUIUtils.getWindowForParent( parent ) );
		// The dialog is modal, so this blocks until a button disposes it or the user closes it.
		// The check below then sees the final choice.
		m_dialog.setVisible( true );

		if( m_selectedOption == OK )
		{
			// Copies each field into the caller's Filter instead of returning a new one, so any
			// holder of that reference sees the change. In ADD_MODE this fills the blank Filter
			// passed in.
			Filter newFilterDetails = panel.getFilter();
			filterToEdit.setMode( newFilterDetails.getMode() );
			filterToEdit.setOperationID( newFilterDetails.getOperationID() );
			filterToEdit.setNotOperation( newFilterDetails.isNotOperation() );
			filterToEdit.setValue( newFilterDetails.getValue() );
		}

		return m_selectedOption;
	}

//  ************************************************ private methods

	private JDialog X_getDialog( Component comp, final int editorMode )
	{
		final JDialog dialog = new JDialog( (Window)GeneralGUIUtils.getWindowForParent( comp ) );
		dialog.setResizable( false );
		dialog.setModal( true );

		if( editorMode == ADD_MODE )
		{
			dialog.setTitle( GHMessages.FilterDefinitionPane_newFilter );
		}
		else
		{
			dialog.setTitle( GHMessages.FilterDefinitionPane_editFilter );
		}

		return dialog;

	}

}

/*
 * Lists the subscribers held by a MessageSubscriberController in a single-selection table with
 * add, edit and delete buttons. Each button hands a subscriber to a SubscriberEditorDialog,
 * applies the result to the controller only when the dialog is accepted, and then calls
 * fireTableDataChanged so the table model rereads the controller. Edits work on a copy rebuilt
 * from saved state, so a cancelled edit changes nothing. The panel also registers itself with the
 * controller as a ConfigChangeListener. Separate methods load the controller's state from an XML
 * file chosen by the user, or save it to one, using SimpleXMLConfig.
 */
package com.talnoro.ghviewer.plugins.rvmsg.gui;

import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.ghviewer.api.GUIUtils;
import com.talnoro.ghviewer.api.gui.IComponentFactory;
import com.talnoro.ghviewer.plugins.rvmsg.content.ConfigChangeListener;
import com.talnoro.ghviewer.plugins.rvmsg.content.MessageSubscriber;
import com.talnoro.ghviewer.plugins.rvmsg.content.MessageSubscriberController;
import com.talnoro.swing.SwingFactory;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.utils.throwable.GHException;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;

public class SubscriberSummaryPanel extends JPanel implements ConfigChangeListener {
	private final MessageSubscriberController m_controller;
	private JTable m_tblSubscribers;
	private JTree m_treeSubscriberMessages;
	private JButton m_btnAddSubscriber, m_btnEditSubscriber, m_btnDelSubscriber;
	private SubscriberSummaryTreeModel m_treeModel;
	private SubscriberSummaryTableModel m_tblModel;
	private final IComponentFactory m_componentFactory;

	public SubscriberSummaryPanel(MessageSubscriberController p_controller, IComponentFactory p_factory) {
		this.m_controller = p_controller;
		// Registration happens in the constructor, so from this point the controller holds a
		// reference to this panel.
		this.m_controller.addConfigChangeListener(this);
		m_componentFactory = p_factory;

		X_createComponents();
		X_layoutComponents();
		X_populateComponents();
	}

	/**
	 * Layout the components.
	 */
	private void X_layoutComponents() {
		// CREATE THE SUBSCRIBER TABLE PANEL
		double[][] tablePanelSize = {
				{ TableLayout.PREFERRED, 5, TableLayout.PREFERRED, 5, TableLayout.PREFERRED, TableLayout.FILL },
				{ TableLayout.FILL, 10, TableLayout.PREFERRED }
		};
		JPanel tablePanel = new JPanel(new TableLayout(tablePanelSize));
		tablePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		JScrollPane scrollPane = new JScrollPane(this.m_tblSubscribers);
		SwingFactory.setPreferredHeight(scrollPane, 100.0);
		// The table spans columns 0 to 5 of the FILL row. The three buttons use columns 0, 2 and 4
		// of the bottom row with 5 pixel gaps between them, and FILL column 5 takes the leftover
		// width.
		tablePanel.add(scrollPane, "0,0,5,0");
		tablePanel.add(this.m_btnAddSubscriber, "0,2");
		tablePanel.add(this.m_btnEditSubscriber, "2,2");
		tablePanel.add(this.m_btnDelSubscriber, "4,2");

		// CREATE THE SUBSCRIBER INFORMATION PANEL
		double[][] treePanelSize = { { TableLayout.FILL }, { TableLayout.FILL } };
		JPanel treePanel = new JPanel(new TableLayout(treePanelSize));
		treePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		treePanel.add(new JScrollPane(this.m_treeSubscriberMessages), "0,0");

		// SETUP THE SUBSCRIBER SUMMARY PANEL
		this.setLayout(new BorderLayout());
		this.setBorder(BorderFactory.createTitledBorder(GHMessages.SubscriberSummaryPanel_subscriberSummary));
		this.add(tablePanel, BorderLayout.CENTER);
	}

	/**
	 * Populate the components.
	 */
	private void X_populateComponents() {

	}

	/**
	 * Create the components
	 */
	private void X_createComponents() {
		// The table and tree models are both built on the same controller and read its subscribers
		// from it; after each change only the table model is told to refresh here.
		this.m_tblModel = new SubscriberSummaryTableModel(this.m_controller);
		this.m_tblSubscribers = new JTable(this.m_tblModel);
		// Single selection means getSelectedRow names exactly one subscriber for edit and delete.
		this.m_tblSubscribers.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		this.m_treeModel = new SubscriberSummaryTreeModel(this.m_controller);
		this.m_treeSubscriberMessages = new JTree(this.m_treeModel);

		this.m_btnAddSubscriber = new JButton(GHMessages.SubscriberSummaryPanel_add);
		this.m_btnAddSubscriber.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				X_addSubscriber();
			}
		});
		this.m_btnEditSubscriber = new JButton(GHMessages.SubscriberSummaryPanel_edit);
		this.m_btnEditSubscriber.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				X_editSubscriber();
			}
		});
		this.m_btnDelSubscriber = new JButton(GHMessages.SubscriberSummaryPanel_delete);
		this.m_btnDelSubscriber.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				X_delSubscriber();
			}
		});
	}

	/**
	 * Import a configuration
	 */
	protected void X_importConfig() {
		JFileChooser chooser = new JFileChooser();
		// Nothing happens unless the user approves a file. The file is loaded first, and the
		// controller is restored from it only if loading succeeds. The table is refreshed only on
		// success; on a GHException the error text is appended to the failure message in an error
		// dialog.
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			File file = chooser.getSelectedFile();
			SimpleXMLConfig config = new SimpleXMLConfig();
			try {
				config.loadFromFile(file.getAbsolutePath());
				this.m_controller.restoreState(config);
				this.m_tblModel.fireTableDataChanged();
			} catch (GHException e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(this, GHMessages.SubscriberSummaryPanel_failImportConfig + e.getMessage(), GHMessages.SubscriberSummaryPanel_importError, JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Export a configuration
	 */
	protected void X_exportConfig() {
		JFileChooser chooser = new JFileChooser();
		if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
			File file = chooser.getSelectedFile();
			// The cast requires saveState to return a SimpleXMLConfig. Only an IOException from
			// writing the file is caught and reported.
			SimpleXMLConfig config = (SimpleXMLConfig) this.m_controller.saveState();
			try {
				config.saveToFile(file.getAbsolutePath());
			} catch (IOException e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(this, GHMessages.SubscriberSummaryPanel_failExportConfig + e.getMessage(), GHMessages.SubscriberSummaryPanel_exportError, JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Delete a subscriber from the controller.
	 */
	protected void X_delSubscriber() {
		int index = this.m_tblSubscribers.getSelectedRow();
		// With no selection the row is -1 and the method returns before touching the controller.
		if (index < 0) { return; }
		MessageSubscriber editSub = m_controller.getSubscriber(index);

		// confirm
		int result = JOptionPane.showConfirmDialog(this, MessageFormat.format(GHMessages.SubscriberSummaryPanel_confirmDeleteSubscriber1, new Object[] {editSub.getName()}), GHMessages.SubscriberSummaryPanel_confirmDeleteSubscriber2, JOptionPane.YES_NO_OPTION);
		if (result == JOptionPane.YES_OPTION) {
			this.m_controller.removeSubscriber(editSub);
			this.m_tblModel.fireTableDataChanged();
		}
	}

	/**
	 * Edit a subscriber from the controller.
	 */
	protected void X_editSubscriber() {
		int index = this.m_tblSubscribers.getSelectedRow();
		if (index < 0) { return; }
		MessageSubscriber editSub = m_controller.getSubscriber(index);

		// clone the subscriber first
		Config editConfig = editSub.saveState();
		// The subscriber is rebuilt from its saved state so the dialog edits a copy; the original
		// is swapped out through replaceSubscriber only on accept.
		MessageSubscriber sub = new MessageSubscriber(editConfig);
		sub = X_showSubscriberEditor(sub);
		if (sub != null) {
			this.m_controller.replaceSubscriber(editSub, sub);
			this.m_tblModel.fireTableDataChanged();
		}
	}

	/**
	 * Add a new subscriber to the controller.
	 */
	protected void X_addSubscriber() {
		// The new subscriber starts with four empty strings and reaches the controller only when
		// the editor is accepted.
		MessageSubscriber sub = new MessageSubscriber("", "", "", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		sub = X_showSubscriberEditor(sub);
		if (sub != null) {
			this.m_controller.addSubscriber(sub);
			this.m_tblModel.fireTableDataChanged();
		}
	}

	/**
	 * Show the subscriber editor.
	 *
	 * @param sub
	 *            the subscriber
	 * @return the edited message subscriber or null if the editor is cancelled
	 */
	private MessageSubscriber X_showSubscriberEditor(final MessageSubscriber sub) {
		SubscriberEditorDialog dialog = SubscriberEditorDialog.createDialog(this, sub, m_componentFactory);
		GUIUtils.centreOnScreen(dialog);
		dialog.setVisible(true);

		// Option 1 is taken as acceptance; any other value returns null, and the callers skip the
		// update.
		if (dialog.getOption() == 1) {
			return sub;
		}
		return null;
	}

	@Override
	public void onConfigChanged() {
	}
}

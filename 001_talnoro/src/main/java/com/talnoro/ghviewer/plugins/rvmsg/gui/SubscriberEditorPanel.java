/*
 * Edits one MessageSubscriber: its name, service, network and daemon are shown in text fields, and
 * its messages appear in a table with add, edit and delete buttons. The constructor must create
 * the components before laying them out and populating them, because both later steps use the
 * fields made in the first. Message actions change the subscriber at once and then refresh the
 * table model, which wraps the same subscriber. The text fields reach the subscriber only when
 * getSubscriber copies them back, encoding network and daemon with RVIDNHelper to reverse the
 * decoding done at populate time.
 */
package com.talnoro.ghviewer.plugins.rvmsg.gui;

import com.talnoro.a3.tibco.rv.RVIDNHelper;
import com.talnoro.config.Config;
import com.talnoro.ghviewer.api.GUIUtils;
import com.talnoro.ghviewer.api.gui.IComponentFactory;
import com.talnoro.ghviewer.plugins.rvmsg.content.MessageItem;
import com.talnoro.ghviewer.plugins.rvmsg.content.MessageSubscriber;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.utils.genericGUI.GHTextComponent;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class SubscriberEditorPanel extends JPanel {
	private JButton m_btnAddMessage, m_btnEditMessage, m_btnDelMessage;
	/**
	 * The caller's own subscriber, not a copy; message changes and getSubscriber both write
	 * straight into it.
	 */
	private final MessageSubscriber m_msgSubscriber;
	private JTable m_tblMessages;
	private MessagesSummaryTableModel m_tblModel;

	private GHTextComponent m_txtService, m_txtNetwork, m_txtDaemon, m_txtName;
	private final IComponentFactory m_componentFactory;

	public SubscriberEditorPanel(MessageSubscriber subscriber, IComponentFactory p_factory) {
		m_msgSubscriber = subscriber;
		m_componentFactory = p_factory;

		// Layout adds the fields and buttons by reference, and populate calls setText on them, so
		// creation has to come first.
		X_createComponents();
		X_layoutComponents();
		X_populateComponents();
	}

	/**
	 * Populate the components
	 */
	private void X_populateComponents() {
		this.m_txtName.setText(m_msgSubscriber.getName());
		this.m_txtService.setText(m_msgSubscriber.getService());
		// Network and daemon are stored in encoded form and decoded for display; getSubscriber
		// applies the matching encode calls on the way back.
		this.m_txtNetwork.setText(RVIDNHelper.decodeNetworkValue(m_msgSubscriber.getNetwork()));
		this.m_txtDaemon.setText(RVIDNHelper.decodeDaemonValue(m_msgSubscriber.getDaemon()));
	}

	/**
	 * Layout the components
	 */
	private void X_layoutComponents() {
		/// Create the transport settings panel
		double[][] transportPanelSize = {
				{ TableLayout.PREFERRED, 2, TableLayout.FILL, 5, TableLayout.PREFERRED, 2, TableLayout.FILL, 5, TableLayout.PREFERRED, 2, TableLayout.FILL },
				{ TableLayout.PREFERRED, 5, TableLayout.PREFERRED }
		};
		// Eleven columns hold three label/field pairs: each label takes its preferred width, a 2
		// pixel gap separates it from a FILL field, and 5 pixel gaps separate the pairs. Row 0 and
		// row 2 take preferred height with a 5 pixel gap between.
		JPanel transportPanel = new JPanel(new TableLayout(transportPanelSize));
		transportPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		transportPanel.add(new JLabel(GHMessages.SubscriberEditorPanel_name), "0,0");
		// The name field spans columns 2 to 10 of row 0, so it stretches from the first field's
		// left edge to the daemon field's right edge.
		transportPanel.add(this.m_txtName.asComponent(), "2,0,10,0");
		transportPanel.add(new JLabel(GHMessages.SubscriberEditorPanel_service), "0,2");
		transportPanel.add(this.m_txtService.asComponent(), "2,2");
		transportPanel.add(new JLabel(GHMessages.SubscriberEditorPanel_network), "4,2");
		transportPanel.add(this.m_txtNetwork.asComponent(), "6,2");
		transportPanel.add(new JLabel(GHMessages.SubscriberEditorPanel_daemon), "8,2");
		transportPanel.add(this.m_txtDaemon.asComponent(), "10,2");

		JPanel transportPanelTitle = new JPanel(new BorderLayout());
		transportPanelTitle.setBorder(BorderFactory.createTitledBorder(GHMessages.SubscriberEditorPanel_transportSetting));
		transportPanelTitle.add(transportPanel, BorderLayout.CENTER);

		/// Create the message panel
		double[][] tablePanelSize = {
				{ TableLayout.PREFERRED, 5, TableLayout.PREFERRED, 5, TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED },
				{ TableLayout.FILL, 5, TableLayout.PREFERRED }
		};
		// The scroll pane fills row 0 across all seven columns. The buttons sit in columns 0, 2
		// and 4 of row 2, and the FILL column 5 takes the spare width, which pushes them to the
		// left.
		JPanel tablePanel = new JPanel(new TableLayout(tablePanelSize));
		tablePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		tablePanel.add(new JScrollPane(this.m_tblMessages), "0,0,6,0");
		tablePanel.add(this.m_btnAddMessage, "0,2");
		tablePanel.add(this.m_btnEditMessage, "2,2");
		tablePanel.add(this.m_btnDelMessage, "4,2");

		JPanel tablePanelTitle = new JPanel(new BorderLayout());
		tablePanelTitle.setBorder(BorderFactory.createTitledBorder(GHMessages.SubscriberEditorPanel_subscriberMsg));
		tablePanelTitle.add(tablePanel, BorderLayout.CENTER);

		/// Add to main
		double[][] mainPanelSize = { { TableLayout.FILL }, { TableLayout.PREFERRED, 10, TableLayout.FILL } };
		// The transport box keeps its preferred height, a 10 pixel gap follows, and the message
		// box takes all remaining height.
		this.setLayout(new TableLayout(mainPanelSize));
		this.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		this.add(transportPanelTitle, "0,0");
		this.add(tablePanelTitle, "0,2");
	}

	/**
	 * Create the components
	 */
	private void X_createComponents() {
		// The model reads rows from the same subscriber the actions change, so each change is
		// followed by fireTableDataChanged to redraw.
		this.m_tblModel = new MessagesSummaryTableModel(this.m_msgSubscriber);
		this.m_tblMessages = new JTable(this.m_tblModel);

		this.m_txtName = (m_componentFactory.getTextComponentFactory()).createTextField();
		this.m_txtService = (m_componentFactory.getTextComponentFactory()).createTextField();
		this.m_txtNetwork = (m_componentFactory.getTextComponentFactory()).createTextField();
		this.m_txtDaemon = (m_componentFactory.getTextComponentFactory()).createTextField();

		this.m_btnAddMessage = new JButton(GHMessages.SubscriberEditorPanel_add);
		this.m_btnAddMessage.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				X_addMessage();
			}
		});
		this.m_btnEditMessage = new JButton(GHMessages.SubscriberEditorPanel_edit);
		this.m_btnEditMessage.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				X_editMessage();
			}
		});
		this.m_btnDelMessage = new JButton(GHMessages.SubscriberEditorPanel_delete);
		this.m_btnDelMessage.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				X_delMessage();
			}
		});
	}

	/**
	 * Add a message.
	 */
	protected void X_addMessage() {
		// A new item starts with empty strings and is added to the subscriber only if the editor
		// returns it.
		MessageItem msg = new MessageItem("", "", false); //$NON-NLS-1$ //$NON-NLS-2$
		msg = X_showMessageEditor(msg);
		if (msg != null) {
			this.m_msgSubscriber.addMessage(msg);
			this.m_tblModel.fireTableDataChanged();
		}
	}

	/**
	 * Edit a message.
	 */
	protected void X_editMessage() {
		// The view row is used directly as the message index; getSelectedRow gives -1 when nothing
		// is selected, and the method then does nothing.
		int index = this.m_tblMessages.getSelectedRow();
		if (index < 0) {
			return;
		}
		MessageItem editMsg = m_msgSubscriber.getMessage(index);

		// The dialog gets a copy rebuilt from the stored item's saved state, so cancelling leaves
		// the stored item untouched; on accept the copy replaces it.
		Config editConfig = editMsg.saveState();
		MessageItem msg = new MessageItem(editConfig);
		msg = X_showMessageEditor(msg);
		if (msg != null) {
			this.m_msgSubscriber.replaceMessage(editMsg, msg);
			this.m_tblModel.fireTableDataChanged();
		}
	}

	/**
	 * Delete a message.
	 */
	protected void X_delMessage() {
		int index = this.m_tblMessages.getSelectedRow();
		if (index < 0) {
			return;
		}
		MessageItem editMsg = m_msgSubscriber.getMessage(index);

		// The message's name fills argument {0} of the confirmation text; only a YES answer
		// removes it.
		int result = JOptionPane.showConfirmDialog(this, MessageFormat.format(GHMessages.SubscriberEditorPanel_confirmDeleteMsg1, new Object[] {editMsg.getName()}), GHMessages.SubscriberEditorPanel_confirmDeleteMsg2, JOptionPane.YES_NO_OPTION);
		if (result == JOptionPane.YES_OPTION) {
			this.m_msgSubscriber.removeMessage(editMsg);
			this.m_tblModel.fireTableDataChanged();
		}
	}

	/**
	 * Show a dialog to edit a message.
	 *
	 * @param msg
	 *            the message item
	 * @return the edited message item, null if the editor is cancelled
	 */
	private MessageItem X_showMessageEditor(final MessageItem msg) {
		MessageEditorDialog dialog = MessageEditorDialog.createDialog(this, msg, m_componentFactory);
		GUIUtils.centreOnScreen(dialog);
		dialog.setVisible(true);

		// An option of 1 counts as acceptance and returns the same instance that was passed to the
		// dialog; any other option returns null, which callers treat as cancel.
		if (dialog.getOption() == 1) {
			return msg;
		}
		return null;
	}

	/**
	 * Get the subscriber setup from the panel.
	 *
	 * @return a message subscriber
	 */
	public MessageSubscriber getSubscriber() {
		// Copies the current text of all four fields into the subscriber and returns that same
		// object, so calling it changes the instance given to the constructor.
		this.m_msgSubscriber.setName(this.m_txtName.getText());
		this.m_msgSubscriber.setService(this.m_txtService.getText());
		this.m_msgSubscriber.setNetwork(RVIDNHelper.encodeNetworkValue(this.m_txtNetwork.getText()));
		this.m_msgSubscriber.setDaemon(RVIDNHelper.encodeDaemonValue(this.m_txtDaemon.getText()));

		return this.m_msgSubscriber;
	}
}

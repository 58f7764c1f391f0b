package com.talnoro.a3.tibco.rvutils.gui;

import com.talnoro.a3.a3core.A3GUIPane;
import com.talnoro.a3.a3core.ListenerFactory;
import com.talnoro.a3.a3core.Message;
import com.talnoro.a3.a3core.MessageField;
import com.talnoro.a3.tibco.rvutils.TibrvConstants;
import com.talnoro.config.Config;
import com.talnoro.tags.TagSupport;
import com.talnoro.tags.gui.components.ScrollingTagAwareTextField;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.utils.MapChangeListener;

import info.clearthought.layout.TableLayout;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Editor for the subject, reply subject and generate-inbox flag of an RV message. In response mode
 * the subject is not editable, and its row is replaced by a read-only view of the received reply
 * subject, or left empty when there is no received header.
 */
public class RVMessagePanel extends A3GUIPane
{
	
	private final JCheckBox m_generateInboxCheckBox = new JCheckBox();
	private final JLabel m_replyLabel = new JLabel();
	private final JLabel m_subjectLabel = new JLabel();

	private final ScrollingTagAwareTextField m_subjectText;
	private final ScrollingTagAwareTextField m_replySubjectText;
	

	private boolean m_isResponse = false;
	private Message m_receivedHeader = null;
	private JPanel m_component;

	/**
	 * 
	 * @param isResponse
	 * 		Is this message panel for a response, or for default?
	 * @param receivedHeader
	 * 		Relevent header fields from receivedMessage.
	 */
	public RVMessagePanel(boolean isResponse, Message receivedHeader, TagSupport ts)
	{
		super(ts);
		this.m_subjectText = getTagSupport().createTagAwareTextField();
		this.m_replySubjectText = getTagSupport().createTagAwareTextField();		
		
		m_replyLabel.setText(TibrvConstants.REPLY_SUBJECT_UC);
		m_subjectLabel.setText(TibrvConstants.SUBJECT_UC);
		
		m_isResponse = isResponse;
		m_receivedHeader = receivedHeader;
		// Keeps the reply subject label and field enabled only while "generate inbox" is
		// unchecked.
		m_generateInboxCheckBox.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e)
			{
				X_handleGenerateInboxStateChanged();

			}

		});

		X_paintPanel();
	}

	public void setListeners(ListenerFactory factory)
	{
		m_replySubjectText.getDocument().addDocumentListener(factory.createDocumentListener());
		m_subjectText.getDocument().addDocumentListener(factory.createDocumentListener());
		m_generateInboxCheckBox.addActionListener(factory.createActionListener());
	}

	public void getMessage(Message message)
	{
		MessageField field = message.get(TibrvConstants.SUBJECT);
		// In response mode the subject is left untouched, so any subject already in the message
		// keeps its value.
		if (!m_isResponse)
		{
			if (field != null)
			{
				field.setValue(m_subjectText.getText());
			}
			else
			{
				message.add(new MessageField(TibrvConstants.SUBJECT, m_subjectText.getText()));
			}
		}

		field = message.get(TibrvConstants.GENERATE_INBOX);
		if (field != null)
		{
			// Both branches store the checkbox state, which getMessage always writes.
			field.setValue(new Boolean(m_generateInboxCheckBox.isSelected()));
		}
		else
		{
			message.add(new MessageField(TibrvConstants.GENERATE_INBOX, m_generateInboxCheckBox.isSelected()));
		}
		// The reply subject is written even while "generate inbox" is checked, so the message can
		// hold both.
		field = message.get(TibrvConstants.REPLY_SUBJECT);
		if (field != null)
		{
			field.setValue(m_replySubjectText.getText());
		}
		else
		{
			message.add(new MessageField(TibrvConstants.REPLY_SUBJECT, m_replySubjectText.getText()));
		}
	}

	/**
	 * A null message leaves the panel unchanged. A missing subject or reply subject field clears
	 * its text. A non-String value keeps the old text and logs a warning.
	 */
	public void setMessage(Message message)
	{
		if (message != null)
		{
			MessageField field = message.get(TibrvConstants.SUBJECT);

			Logger l = Logger.getLogger(RVMessagePanel.class.getName());
			if (field != null)
			{
				Object obj = field.getValue();
				if (obj instanceof String)
                {
                    m_subjectText.setText((String) obj);
                }
                else
                {
                    if (l.isLoggable(Level.WARNING))
                    {
                        l.warning("RVMessagePanel.setMessage Subject found in message but was ignored as it was not a String");
                    }
                }
			}
			else
			{
				m_subjectText.setText("");
			}

			boolean generatingInbox = false;
			field = message.get(TibrvConstants.GENERATE_INBOX);
			if (field != null && field.getValue() != null)
			{
				// Any value whose text is "true" in any case, such as Boolean.TRUE or "TRUE",
				// selects the box. Anything else reads as false.
				generatingInbox = Boolean.valueOf(field.getValue().toString());
			}

			m_replySubjectText.setEnabled(!generatingInbox);
			m_generateInboxCheckBox.setSelected(generatingInbox);

			field = message.get(TibrvConstants.REPLY_SUBJECT);

			if (field != null)
			{
				Object obj = field.getValue();
				if (obj instanceof String)
                {
                    m_replySubjectText.setText((String) obj);
                }
                else
                {
                    if (l.isLoggable(Level.WARNING))
                    {
                        l.warning("RVMessagePanel.setMessage ReplySubject found in message but was ignored as it was not a String");
                    }
                }
			}
			else
			{
				m_replySubjectText.setText("");
			}
		}

	}

	public void onChanged(MapChangeListener.Change change)
	{
		// do nothing
	}

	/**
	 * This panel keeps its state in the message, not in config.
	 */
	@Override
	public void saveState(Config config)
	{
		// do nothing
	}

	@Override
	public void restoreState(Config config)
	{
		// do nothing
	}

	public void setEnabled(boolean enable)
	{
		if (m_subjectLabel != null)
		{
			m_subjectLabel.setEnabled(enable);
		}
		if (m_subjectText != null)
		{
			m_subjectText.setEnabled(enable);
			m_subjectText.setEditable(enable);
		}
		if (m_generateInboxCheckBox != null)
		{
			m_generateInboxCheckBox.setEnabled(enable);

			// Disabling always turns the reply row off. Enabling turns it back on only when
			// "generate inbox" is unchecked.
			if (!enable)
			{
				m_replyLabel.setEnabled(enable);
				m_replySubjectText.setEnabled(enable);
				m_replySubjectText.setEditable(enable);
			}
			else 
			{
				m_replySubjectText.setEditable(enable);
				X_handleGenerateInboxStateChanged(); // handle a case where the enabled check box was checked
			}

		}
	}

	public String getToolTip()
	{
		StringBuffer buf = new StringBuffer();
		// With a received header, the tooltip shows the reply prompt, the received reply subject
		// (or nothing when absent), then this panel's reply subject. Otherwise it shows the
		// subject and the reply subject.
		if (m_receivedHeader != null)
		{
			buf.append(GHMessages.RVMessagePanel_replyToTip);
			MessageField replyField = m_receivedHeader.get(TibrvConstants.REPLY_SUBJECT);
			buf.append(replyField != null ? replyField.getValue() : "");
			buf.append(" "); //$NON-NLS-1$
			buf.append(TibrvConstants.REPLY_SUBJECT_UC);
			buf.append(": "); //$NON-NLS-1$
			buf.append(m_replySubjectText.getText());
		}
		else
		{
			buf.append(TibrvConstants.SUBJECT_UC);
			buf.append(": "); //$NON-NLS-1$
			buf.append(m_subjectText.getText());
			buf.append(" "); //$NON-NLS-1$
			buf.append(TibrvConstants.REPLY_SUBJECT_UC);
			buf.append(": "); //$NON-NLS-1$
			buf.append(m_replySubjectText.getText());
		}

		return buf.toString();
	}

    protected JComponent getEditorComponent()
	{
	    return m_component;
	}
	
	/**
	 * Get the subject panel of the message editor.
	 * 
	 * Will change based upon whether or note the editor is for a response
	 * or a basic message, basically whether or not the user can change subject
	 * or not.
	 * 
	 * @return the panel holding the subject, reply subject and generate inbox editors
	 */
	private JPanel X_getSubjectPanel()
	{
		// use a TableLayout.
		double[][] size = new double[][] {
				// Sizes of columns. Take the preferred size of the first two
				// (labels), leave some space, and then hand over the rest of
				// space for the two editor components.
				{ TableLayout.PREFERRED, 5.0, TableLayout.PREFERRED, TableLayout.FILL },

				// Sizes of rows. The Preferred size of the labels, a space
				// between them.
				{ TableLayout.PREFERRED, 5.0, TableLayout.PREFERRED, 5.0, TableLayout.PREFERRED } };

		// Cells are "column,row". "2,0,3,0" spans columns 2 to 3 of row 0, so editors start after
		// the label column and the 5-pixel gap.
		JPanel panel = new JPanel(new TableLayout(size));
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));

		// In response mode without a received header, row 0 stays empty.
		if (!m_isResponse)
		{
			// not a reply panel, so the subject is editable
			panel.add(m_subjectLabel, "0,0");
			panel.add(m_subjectText, "2,0,3,0");
		}
		else if (m_receivedHeader != null)
		{
			// reply panel: show the reply subject of the received message
			// read-only in place of the subject row

			JLabel replyingTo = new JLabel(GHMessages.RVMessagePanel_replyTo);
			JTextField reply = new JTextField();
			reply.setEditable(false);
			reply.setForeground(Color.blue);
			reply.setBackground(panel.getBackground());

			// locate the reply-subject of the incoming message
			MessageField replyField = m_receivedHeader.get(TibrvConstants.REPLY_SUBJECT);
			if (replyField != null && replyField.getValue() instanceof String)
			{
				reply.setText((String) replyField.getValue());
			}

			panel.add(replyingTo, "0,0");
			panel.add(reply, "2,0,3,0");

		}

		panel.add(m_replyLabel, "0,2");
		panel.add(m_replySubjectText, "2,2,3,2");

		m_generateInboxCheckBox.setText(GHMessages.RVMessagePanel_generateInbox);
		// The checkbox spans columns 0 to 2 of the last row.
		panel.add(m_generateInboxCheckBox, "0,4,2,4");

		return panel;
	}

	/**
	 * Also called from setEnabled(true) so the reply row matches a box that is already checked.
	 */
	private void X_handleGenerateInboxStateChanged()
	{
		m_replySubjectText.setEnabled(!m_generateInboxCheckBox.isSelected());
		m_replyLabel.setEnabled(!m_generateInboxCheckBox.isSelected());
	}

	private void X_paintPanel()
	{
	    m_component = X_getSubjectPanel();
	}

}

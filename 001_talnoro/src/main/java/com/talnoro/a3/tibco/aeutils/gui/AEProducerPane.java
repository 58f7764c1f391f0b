/*
 * Edits the transport header of an outgoing ActiveEnterprise message: destination subject, reply
 * subject, a flag to generate an inbox for replies, and a tracking id. The constructor flags
 * decide the layout. A response shows the received header's reply subject read-only instead of an
 * editable destination, and AE JMS hides the inbox checkbox. getMessage writes the field values
 * into a Message and setMessage loads them back. Whenever the inbox checkbox is selected, it
 * switches off the reply subject field. This pane does not save or restore config state.
 */
package com.talnoro.a3.tibco.aeutils.gui;

import com.talnoro.a3.a3core.A3GUIPane;
import com.talnoro.a3.a3core.ListenerFactory;
import com.talnoro.a3.a3core.Message;
import com.talnoro.a3.a3core.MessageField;
import com.talnoro.config.Config;
import com.talnoro.tags.TagSupport;
import com.talnoro.tags.gui.components.ScrollingTagAwareTextField;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.utils.MapChangeListener;

import info.clearthought.layout.TableLayout;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class AEProducerPane extends A3GUIPane {
    private final JCheckBox m_autogenerateReplyCheckBox = new JCheckBox();
    private final JLabel m_replyLabel = new JLabel(GHMessages.AEProducerPane_replyDestin);
    private final JLabel m_destinationLabel = new JLabel(GHMessages.AEProducerPane_destination);
    private final ScrollingTagAwareTextField m_destinationText = getTagSupport().createTagAwareTextField();
    private final ScrollingTagAwareTextField m_replyDestinationText = getTagSupport().createTagAwareTextField();
    /**
     * Integer text field for the tracking id; it is written to and read from messages as text.
     */
    private final ScrollingTagAwareTextField m_trackingId = getTagSupport().createTagAwareIntegerTextField();
    /**
     * When true, getMessage leaves subject untouched and the destination field is not placed on
     * the panel.
     */
    private boolean m_isResponse = false;
    private boolean m_isAEJMS = false;
    /**
     * Header of the message being replied to; it may be null and is only read for its
     * replySubject.
     */
    private Message m_receivedHeader = null;
    private JPanel m_component;

	/**
     * Creates the generic transport header panel.
     */
    public AEProducerPane(boolean isResponse, Message receivedHeader, TagSupport ts, boolean isAEJMS) {
        super(ts);
        m_isResponse = isResponse;
        m_receivedHeader = receivedHeader;
        m_isAEJMS = isAEJMS;
        // Keeps the reply label and field enabled only while the checkbox is clear.
        m_autogenerateReplyCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                X_autogenerateReplyStateChanged();
            }
        });
        // Built last because the layout depends on the flags and the header assigned above.
        X_paintPanel();
    }

    /**
     * @see com.talnoro.a3.a3core.A3GUIPane#setListeners(com.talnoro.a3.a3core.ListenerFactory)
     */
    public void setListeners(final ListenerFactory factory) {
        m_replyDestinationText.getDocument().addDocumentListener(factory.createDocumentListener());
        m_destinationText.getDocument().addDocumentListener(factory.createDocumentListener());
        m_autogenerateReplyCheckBox.addActionListener(factory.createActionListener());
    }

    /**
     * @see com.talnoro.a3.a3core.A3GUIPane#getMessage(com.talnoro.a3.a3core.Message)
     */
    public void getMessage(final Message message) {
        // Each header field is updated in place if present and otherwise added, so calling this
        // twice on the same message does not duplicate fields.
        MessageField field = message.getChild("subject");
        // A response keeps whatever subject the message already has, or none.
        if (!m_isResponse) {
            if (field != null) {
                field.setValue(m_destinationText.getText());
            } else {
                message.add(new MessageField("subject", m_destinationText.getText()));
            }
        }
        field = message.getChild("generateInbox");
        if (field != null) {
            // generateInbox is stored as a Boolean, which setMessage parses back through toString.
            field.setValue(new Boolean(m_autogenerateReplyCheckBox.isSelected()));
        } else {
            message.add(new MessageField("generateInbox", m_autogenerateReplyCheckBox.isSelected()));
        }
        field = message.getChild("replySubject");
        if (field != null) {
            field.setValue(m_replyDestinationText.getText());
        } else {
            message.add(new MessageField("replySubject", m_replyDestinationText.getText()));
        }
        field = message.getChild("trackingId");
        if (field != null) {
            // The tracking id is stored as the field's text, not parsed as a number.
            field.setValue(m_trackingId.getText());
        } else {
            message.add(new MessageField("trackingId", m_trackingId.getText()));
        }
    }

    /**
     * @see com.talnoro.a3.a3core.A3GUIPane#setMessage(com.talnoro.a3.a3core.Message)
     */
    public void setMessage(Message message) {
        // A null message leaves every field as it is.
        if (message != null) {
            MessageField field = message.getChild("subject");
            Logger l = Logger.getLogger(AEProducerPane.class.getName());
            // An absent subject clears the field, while a non-String value keeps the old text and
            // only logs a warning.
            if (field != null) {
                Object obj = field.getValue();
                if (obj instanceof String) {
                    m_destinationText.setText((String) obj);
                } else {
                    if (l.isLoggable(Level.WARNING)) {
                        l.warning("RVMessagePanel.setMessage Destination found in message but was ignored as it was not a String");
                    }
                }
            } else {
                m_destinationText.setText("");
            }
            boolean generatingInbox = false;
            field = message.getChild("generateInbox");
            if (field != null) {
                // Only a value whose text is true, ignoring case, selects the checkbox; anything
                // else, such as 1 or yes, clears it.
                generatingInbox = Boolean.valueOf(field.getValue().toString()).booleanValue();
            }
            // Enablement is set directly, because setSelected does not fire the checkbox's action
            // listener.
            m_replyDestinationText.setEnabled(!generatingInbox);
            m_autogenerateReplyCheckBox.setSelected(generatingInbox);
            
            field = message.getChild("replySubject");
            if (field != null) {
                Object obj = field.getValue();
                if (obj instanceof String) {
                    m_replyDestinationText.setText((String) obj);
                } else {
                    if (l.isLoggable(Level.WARNING)) {
                        l.warning("RVMessagePanel.setMessage ReplyDestination found in message but was ignored as it was not a String");
                    }
                }
            } else {
                m_replyDestinationText.setText("");
            }
            field = message.getChild("trackingId");
            if (field != null) {
                Object obj = field.getValue();
                // A non-String tracking id is ignored without a warning, so the previous text
                // stays.
                if (obj instanceof String) {
                    m_trackingId.setText((String) obj);
                }
            } else {
                m_trackingId.setText("");
            }
        }
    }

    /**
     * @see com.talnoro.utils.MapChangeListener#onChanged(com.talnoro.utils.MapChangeListener.Change)
     */
    public void onChanged(final MapChangeListener.Change change) {
    }

    /**
     * @see com.talnoro.a3.a3core.A3GUIPane#saveState(com.talnoro.config.Config)
     */
    @Override
    public void saveState(final Config config) {
    }

    /**
     * @see com.talnoro.a3.a3core.A3GUIPane#restoreState(com.talnoro.config.Config)
     */
    @Override
    public void restoreState(final Config config) {
    }

    /**
     * @see com.talnoro.a3.a3core.A3GUIPane#setEnabled(boolean)
     */
    public void setEnabled(boolean enable) {
        if (m_destinationLabel != null) {
            m_destinationLabel.setEnabled(enable);
        }
        if (m_destinationText != null) {
            m_destinationText.setEnabled(enable);
            m_destinationText.setEditable(enable);
        }
        if (m_autogenerateReplyCheckBox != null) {
            m_autogenerateReplyCheckBox.setEnabled(enable);
            // Disabling greys out the reply label and field, whatever the checkbox state.
            if (!enable) {
                m_replyLabel.setEnabled(enable);
                m_replyDestinationText.setEnabled(enable);
                m_replyDestinationText.setEditable(enable);
            } else {
                m_replyDestinationText.setEditable(enable);
                // Enabling defers to the checkbox, so with the inbox checkbox selected the reply
                // field stays disabled though editable.
                X_autogenerateReplyStateChanged();
            }
        }
    }

    /**
     * @see com.talnoro.a3.a3core.A3GUIPane#getToolTip()
     */
    public String getToolTip() {
        StringBuffer buf = new StringBuffer();
        // For a reply, the tooltip describes the received header's replySubject (empty if absent)
        // and the reply text; otherwise it describes the destination and the reply text.
        if (m_receivedHeader != null) {
            MessageField replyField = m_receivedHeader.getChild("replySubject");
            buf.append(MessageFormat.format( GHMessages.AEProducerPane_replyDestiInfo1, replyField != null ? replyField.getValue() : "", m_replyDestinationText.getText()));
        } else {
            buf.append(MessageFormat.format( GHMessages.AEProducerPane_replyDestiInfo2, m_destinationText.getText(), m_replyDestinationText.getText()));
        }
        return buf.toString();
    }

    /**
     * @see com.talnoro.a3.a3core.A3GUIPane#getEditorComponent()
     */
    protected JComponent getEditorComponent() {
        return m_component;
    }

    private JPanel X_getDestinationPanel() {
        // Columns are label, 5-pixel gap, field start and filling remainder; rows are destination,
        // gap, reply subject, gap and checkbox. A constraint such as 2,0,3,0 spans columns 2 to 3
        // on row 0.
        double[][] size = {
                {TableLayout.PREFERRED,   5, TableLayout.PREFERRED, TableLayout.FILL},
                {TableLayout.PREFERRED,   5, TableLayout.PREFERRED, 5, TableLayout.PREFERRED},
              };
        JPanel panel = new JPanel(new TableLayout(size));
        
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
        if (!m_isResponse) {
            panel.add(m_destinationLabel, "0,0");
            panel.add(m_destinationText, "2,0,3,0");
        } else if (m_receivedHeader != null) {
            JLabel replyingTo = new JLabel(GHMessages.AEProducerPane_replyTo);
            JTextField reply = new JTextField();
            reply.setEditable(false);
            reply.setForeground(Color.blue);
            // Blue text on the panel background marks this field as display-only.
            reply.setBackground(panel.getBackground());
            MessageField replyField = m_receivedHeader.getChild("replySubject");
            if (replyField != null && replyField.getValue() instanceof String) {
                // Only a String replySubject value is shown.
                reply.setText((String)replyField.getValue());
            }
            panel.add(replyingTo, "0,0");
            panel.add(reply, "2,0,3,0");
        }

        // The reply subject row is added in every mode.
        panel.add(m_replyLabel, "0,2");
        panel.add(m_replyDestinationText,"2,2,3,2");
        
        // Under AE JMS the checkbox is not placed, though getMessage still writes its state as
        // generateInbox.
        if ( !m_isAEJMS ) 
        {
        	m_autogenerateReplyCheckBox.setText(GHMessages.AEProducerPane_useInbox);
        	panel.add(m_autogenerateReplyCheckBox, "0,4,2,4");
        }

        return panel;
    }

    private void X_autogenerateReplyStateChanged() {
        // A selected checkbox means an inbox is generated, so the manual reply subject and its
        // label are disabled.
        m_replyDestinationText.setEnabled(!m_autogenerateReplyCheckBox.isSelected());
        m_replyLabel.setEnabled(!m_autogenerateReplyCheckBox.isSelected());
    }

    private void X_paintPanel() {
         m_component = X_getDestinationPanel();
    }
}

/*
 * Swing pane for the header fields of an outgoing SmartSockets message: Subject (shown only when
 * m_includeSubject is true), ReplyTo, MessageType and Priority. The constructor creates the text
 * fields and then calls X_paintPanel, which creates the combo, so m_msgTypeCombo is set only after
 * layout. getMessage writes the four values into a Message, updating fields that exist and adding
 * those that do not. setMessage loads Subject, ReplyTo and MessageType back but not Priority.
 * saveState and restoreState do nothing, so the values live only in the Message.
 */
package com.talnoro.a3.smartSockets.gui;

import com.talnoro.a3.a3core.A3GUIPane;
import com.talnoro.a3.a3core.ListenerFactory;
import com.talnoro.a3.a3core.Message;
import com.talnoro.a3.a3core.MessageField;
import com.talnoro.a3.smartSockets.SSMessageFormatter;
import com.talnoro.config.Config;
import com.talnoro.tags.TagSupport;
import com.talnoro.tags.gui.components.ScrollingTagAwareTextField;
import com.talnoro.utils.MapChangeListener;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

// Pane of components used to set up the header fields of a SmartSockets
// message to publish or to send as a reply

class SSPublisherPane extends A3GUIPane {

    /**
     * Assigned in X_getSubjectPanel rather than here, which is why setListeners checks it for
     * null.
     */
    private JComboBox       m_msgTypeCombo          = null;
    private final ScrollingTagAwareTextField m_priorityText,m_subjectText,m_replyText;
    private final JPanel m_component = new JPanel();
    /**
     * True for producer panes, where the Subject row is shown, and false for reply panes.
     */
    private final boolean m_includeSubject;
   
    public SSPublisherPane(TagSupport ts, boolean incSubject) {
    	super(ts);
    	m_includeSubject = incSubject;
    	
    	m_priorityText  = ts.createTagAwareTextField();
    	m_subjectText = ts.createTagAwareTextField();
    	m_replyText = ts.createTagAwareTextField();
        X_paintPanel();
    }



    public void setListeners(ListenerFactory factory) {
    	if (m_priorityText != null) {
    		m_priorityText.getDocument().addDocumentListener( factory.createDocumentListener() );
    	}

    	if (m_subjectText != null) {
    		m_subjectText.getDocument().addDocumentListener( factory.createDocumentListener() );
    	}
    	if (m_replyText != null) {
    		m_replyText.getDocument().addDocumentListener( factory.createDocumentListener() );
    	}
        if (m_msgTypeCombo != null) {
    		m_msgTypeCombo.addItemListener(factory.createItemListener());
        }
    }

    @Override
    public void onChanged(MapChangeListener.Change change) {
    	
    }

    @Override
    public void getMessage(Message message) {
		// Subject is written even when its row is hidden. In a reply pane it then holds whatever
		// setMessage loaded, or empty text.
		MessageField field = message.get("Subject");
		if (field != null) {
			field.setValue(m_subjectText.getText());
		} else {
		    message.add(new MessageField("Subject", m_subjectText.getText()));
		}

		field = message.get("ReplyTo");

		if (field != null) {
			field.setValue(m_replyText.getText());
		} else {
		    message.add(new MessageField("ReplyTo", m_replyText.getText()));			
		}

		field = message.get("MessageType");

		if (field != null) {
			field.setValue(m_msgTypeCombo.getSelectedItem());
		} else {
		    message.add(new MessageField("MessageType", m_msgTypeCombo.getSelectedItem())); 		    
		}

		field = message.get("Priority");
		// Empty or unparsable text gives -1. For example, "5" gives 5, "abc" gives -1, and "70000"
		// is out of range for a short, so the NumberFormatException is swallowed and -1 is kept.
		Short priority = new Short((short)-1);
		if (!m_priorityText.getText().equals("")) {
			try {
				priority = new Short(m_priorityText.getText());
			} catch(NumberFormatException nfex) {
			}
		}

		if (field != null) {
			field.setValue(priority);
		} else {
		    message.add(new MessageField("Priority", priority));			
		}
    }

    @Override
    public void setMessage(Message message) {
    	// A null message is ignored. Values that are not Strings leave the widgets as they were.
    	if (message != null) {
    		MessageField field = message.get("Subject");
    		if (field != null) {
    			Object obj = field.getValue();
    			if (obj instanceof String) {
    				m_subjectText.setText((String)obj);
    			}
    		}

    		field = message.get("ReplyTo");
    		if (field != null) {
    			Object obj = field.getValue();
    			if (obj instanceof String) {
    				m_replyText.setText((String)obj);
    			}
    		}

    		field = message.get("MessageType");
    		if (field != null) {
    			Object obj = field.getValue();
    			if (obj instanceof String) {
    				// The combo is not editable, so a type outside SUPPORTED_TYPES does not change
    				// the selection.
    				m_msgTypeCombo.setSelectedItem(obj);
    			}
    		}

    	}

    }


    @Override
    public void saveState(Config config) {
       
    }

    @Override
    public void restoreState(Config config) {
       
    }

    public void setEnabled(boolean p_enable) {
        // All four widgets exist once the constructor has finished, so checking one of them is
        // enough.
        if (m_priorityText != null) {
	        m_priorityText.setEnabled(p_enable);
	        m_msgTypeCombo.setEnabled(p_enable);
	        m_subjectText.setEnabled(p_enable);
	        m_replyText.setEnabled(p_enable);
        } 
    }

    protected JComponent getEditorComponent() {
    	return m_component;
    }
    
    private JPanel X_getSubjectPanel() {
        JPanel panel = new JPanel();
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        panel.setLayout(gridbag);

        c.insets = new Insets(4,4,4,4);
        c.anchor = GridBagConstraints.NORTHWEST;
        // Labels use RELATIVE width and fields use REMAINDER, so each field ends its row and the
        // next label starts a new one.
        c.gridwidth = GridBagConstraints.RELATIVE;
        c.fill = GridBagConstraints.HORIZONTAL;

        c.weightx = 0;
        c.weighty = 0;

        c.gridx = 0;
        c.gridy = 0;
        JLabel label;
        // With the subject shown, rows 0 to 3 are Subject, ReplyTo, MessageType and Priority.
        // Without it, row 0 is left empty and the other rows use 1 to 3, because gridy is still
        // incremented below.
        if (m_includeSubject) {
            label = new JLabel("Subject");
            gridbag.setConstraints(label, c);
            panel.add(label,c);

	        c.gridwidth = GridBagConstraints.REMAINDER;
	        c.weightx = 1;
	        c.gridx = 1;
	        gridbag.setConstraints(m_subjectText, c);
	        panel.add(m_subjectText);
        }
        c.gridwidth = GridBagConstraints.RELATIVE;
        c.gridy = c.gridy+1;
        c.gridx = 0;
        c.weightx = 0;
        
        label = new JLabel("ReplyTo");
        gridbag.setConstraints(label, c);
        panel.add(label);
        
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 1;
		c.gridx = 1;

		m_msgTypeCombo = new JComboBox(SSMessageFormatter.SUPPORTED_TYPES);
        gridbag.setConstraints(m_replyText, c);
        panel.add(m_replyText,c);
	
    	c.gridwidth = GridBagConstraints.RELATIVE;
        c.gridy = c.gridy+1;
        c.gridx = 0;
        c.weightx = 0;

        label = new JLabel("MessageType");
        gridbag.setConstraints(label, c);
        panel.add(label);
        
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 1;
		c.gridx = 1;

		// This is the combo that is added to the panel and stored in m_msgTypeCombo, which
		// getMessage, setMessage and setListeners use.
		m_msgTypeCombo = new JComboBox(SSMessageFormatter.SUPPORTED_TYPES);
        gridbag.setConstraints(m_msgTypeCombo, c);
        panel.add(m_msgTypeCombo,c);

        c.gridwidth = GridBagConstraints.RELATIVE;
        c.gridy = c.gridy+1;
        c.gridx = 0;
        c.weightx = 0;

        label = new JLabel("Priority");
        gridbag.setConstraints(label, c);
        panel.add(label);
        
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 1;
		c.gridx = 1;
        gridbag.setConstraints(m_priorityText, c);
        panel.add(m_priorityText,c);
        
        return panel;
    }

    private void X_paintPanel()
    {
        // The outer grid has a single cell with weightx 1 and horizontal fill, anchored to the
        // northwest. The form therefore stretches to the pane's width and stays at the top left.
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        m_component.setLayout(gridbag);

        c.insets = new Insets(4,4,4,4);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridwidth = GridBagConstraints.RELATIVE;
        c.fill = GridBagConstraints.HORIZONTAL;
        
        c.weightx = 1;
        c.weighty = 0;

        c.gridx = 0;
        c.gridy = 0;
        JPanel panel = X_getSubjectPanel();
        gridbag.setConstraints(panel, c);
        m_component.add(panel);

        m_component.revalidate();
        m_component.repaint();
    }

}

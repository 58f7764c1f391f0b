/*
 * Swing pane where a test designer enters the Subject and MessageType for a SmartSockets listener.
 * The constructor creates a tag-aware subject field and a combo of supported types, then lays them
 * out in a panel. setListeners connects both widgets to change listeners from a factory. saveState
 * and restoreState move the two values to and from a Config. getMessage, setMessage and onChanged
 * do nothing.
 */
package com.talnoro.a3.smartSockets.gui;

import com.talnoro.a3.a3core.A3GUIPane;
import com.talnoro.a3.a3core.ListenerFactory;
import com.talnoro.a3.a3core.Message;
import com.talnoro.a3.smartSockets.SSMessageFormatter;
import com.talnoro.config.Config;
import com.talnoro.tags.TagSupport;
import com.talnoro.tags.gui.components.ScrollingTagAwareTextField;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.utils.MapChangeListener;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

// Pane of components used by test designer so that user can enter the
// necessary information to set up a SmartSockets listener

class SSConsumerPane extends A3GUIPane {

public static String SUBJECT_LISTENER = "subjectListener";
public static String SUBJECT = "subject";
/**
 * Config key read by restoreState to decide whether the subject can be edited.
 */
public static String EDITABLE = "editable";

    private JComboBox        m_msgTypeCombo          = null;
    private final ScrollingTagAwareTextField m_subjectText;
    private final JPanel m_component = new JPanel();
   
    public SSConsumerPane (TagSupport ts) {
    	super(ts);
    	m_subjectText = ts.createTagAwareTextField();
        m_msgTypeCombo          = new JComboBox(SSMessageFormatter.SUPPORTED_TYPES);
        // Layout must come after both widgets are created, because X_getSubjectPanel adds them to
        // the panel.
        X_paintPanel();
    }



    public void setListeners(ListenerFactory factory) {
    	// Typing in the subject and changing the selected type both go to listeners from the same
    	// factory.
    	m_subjectText.getDocument().addDocumentListener( factory.createDocumentListener() );
		m_msgTypeCombo.addItemListener(factory.createItemListener());
    }

	@Override
	public void onChanged(MapChangeListener.Change change) {
		
	}

	@Override
    public void getMessage(Message message) {
    }

	@Override
    public void setMessage(Message message) {
    }


	@Override
    public void saveState(Config config) {
		config.set("Subject", m_subjectText.getText());
		config.set("MessageType", (String)m_msgTypeCombo.getSelectedItem());
    }

	@Override
    public void restoreState(Config config) {
        m_subjectText.setText(config.getString("Subject", ""));
        // A Config without this key leaves the subject editable.
        m_subjectText.setEditable(config.getBoolean(EDITABLE, true));
        // With no stored type, "<None>" is requested. If it is not among the combo's items, the
        // combo keeps its current selection.
        m_msgTypeCombo.setSelectedItem(config.getString("MessageType", "<None>"));
    }

    public void setEnabled(boolean p_enable) {
        // Both widgets are created in the constructor, so the check passes on any constructed
        // pane.
        if (m_subjectText != null) {
	        m_subjectText.setEnabled(p_enable);
	        m_msgTypeCombo.setEnabled(p_enable);
        } 
    }
    
    protected JComponent getEditorComponent() {
    	return m_component;
    }
 
  
    /**
     * Builds a two-by-two grid with labels in column 0 at weight 0 and widgets in column 1 at
     * weight 1, so the widgets take the extra width. The same constraints object is reused, so
     * fill is still HORIZONTAL when the second label is placed.
     */
    private JPanel X_getSubjectPanel() {
        JPanel panel = new JPanel();
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        panel.setLayout(gridbag);

        c.insets = new Insets(4,4,4,4);

        c.anchor = GridBagConstraints.WEST;
        c.weightx = 0;
        c.weighty = 0;
        c.gridx = 0;
        c.gridy = 0;
        JLabel label = new JLabel(GHMessages.SSConsumerPane_subject);
        gridbag.setConstraints(label, c);
        panel.add(label);
  
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        c.gridx = 1;
        gridbag.setConstraints(m_subjectText, c);
        panel.add(m_subjectText);
        
        c.anchor = GridBagConstraints.WEST;
        c.weightx = 0;
        c.weighty = 0;
        c.gridx = 0;
        c.gridy = 1;
        label = new JLabel(GHMessages.SSConsumerPane_msgType);
        gridbag.setConstraints(label, c);
        panel.add(label);
  
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        c.gridx = 1;
        gridbag.setConstraints(m_msgTypeCombo, c);
        panel.add(m_msgTypeCombo);
        return panel;
    }

    private void X_paintPanel()
    {
        m_component.setLayout(new BorderLayout());
        m_component.add(X_getSubjectPanel(), BorderLayout.CENTER);
        m_component.validate();
        m_component.repaint();
    }

}

package com.talnoro.a3.tibco.rvutils.gui;

import com.talnoro.a3.a3core.A3GUIPane;
import com.talnoro.a3.a3core.ListenerFactory;
import com.talnoro.a3.a3core.Message;
import com.talnoro.a3.tibco.rvutils.TibrvConstants;
import com.talnoro.config.Config;
import com.talnoro.tags.TagSupport;
import com.talnoro.tags.gui.components.ScrollingTagAwareTextField;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.utils.MapChangeListener;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A simple RV message configuration query panel
 * with subject.
 *
 */
public class RVConsumerConfigPane extends A3GUIPane
{
	/* Label text for the subject field */
	private static String SUBJECT_NAME = GHMessages.RVConsumerConfigPane_subject;

	/* Text Field that house the input text for the panel*/
	private final ScrollingTagAwareTextField m_subjectText;

	/**
	 * Built once in the constructor. getEditorComponent always returns this same panel.
	 */
	private JComponent m_component;

	/**
	 * Construct the standard listener pane.
	 * @param ts
	 * 		The tag support used to create the subject field.
	 */
	public RVConsumerConfigPane( TagSupport ts )
	{
		super(ts);
		m_subjectText = getTagSupport().createTagAwareTextField();
		// The subject field must exist before the panel is built, since the panel adds it.
		X_paintPanel();
	}

	/* (non-Javadoc)
	 * @see com.talnoro.a3.a3core.A3GUIPane#setListeners(com.talnoro.a3.a3core.ListenerFactory)
	 */
    public void setListeners( ListenerFactory factory )
	{
		// Lets the owner hear about every edit to the subject.
		m_subjectText.getDocument().addDocumentListener(factory.createDocumentListener());
	}

	/* (non-Javadoc)
	 * @see com.talnoro.a3.a3core.A3GUIPane#saveState(com.talnoro.config.Config)
	 */
	@Override
    public void saveState(Config config)
	{
        // Stored as typed, with any tags left in place.
        config.set(TibrvConstants.LISTENERSUBJECT_PATH, m_subjectText.getText());
	}

	/* (non-Javadoc)
	 * @see com.talnoro.a3.a3core.A3GUIPane#restoreState(com.talnoro.config.Config)
	 */
	@Override
	public void restoreState(Config config)
	{
	    // A missing key keeps the current text instead of clearing it.
	    m_subjectText.setText( config.getString( TibrvConstants.LISTENERSUBJECT_PATH, m_subjectText.getText()) );
	}

	/* (non-Javadoc)
	 * @see com.talnoro.a3.a3core.A3GUIPane#setEnabled(boolean)
	 */
    public void setEnabled(boolean enable)
	{
		if (m_subjectText != null)
		{
			m_subjectText.setEnabled(enable);
		}
	}

	/* (non-Javadoc)
	 * @see com.talnoro.a3.a3core.A3GUIPane#onChanged(com.talnoro.utils.MapChangeListener.Change)
	 */
    public void onChanged(MapChangeListener.Change change)
	{
		// no implementation
	}

	/* (non-Javadoc)
	 * @see com.talnoro.a3.a3core.A3GUIPane#getMessage(com.talnoro.a3.a3core.Message)
	 */
    public void getMessage( Message message )
	{
		// no implementation
	}

	/* (non-Javadoc)
	 * @see com.talnoro.a3.a3core.A3GUIPane#setMessage(com.talnoro.a3.a3core.Message)
	 */
	public void setMessage(Message msg)
	{
	    // no implementation
	}

	/* (non-Javadoc)
	 * @see com.talnoro.a3.a3core.A3GUIPane#getToolTip()
	 */
    public String getToolTip()
	{
		StringBuffer buf = new StringBuffer();
		// The formatted subject label is followed by the current subject text.
		buf.append(MessageFormat.format(GHMessages.RVConsumerConfigPane_sbjTooltip, SUBJECT_NAME));
		buf.append(m_subjectText.getText());
		return buf.toString();
	}

	/* (non-Javadoc)
	 * @see com.talnoro.a3.a3core.A3GUIPane#getEditorComponent()
	 */
    protected JComponent getEditorComponent()
	{
	    return m_component;
	}

	/**
	 * Paint the current panel to encompass the details provided on the
	 * plugin API.
	 */
	private void X_paintPanel()
	{
	    m_component = X_getSubjectPanel();
    }

	/**
	 * Get the panel for the subject configurable items.
	 * @return JPanel A simple configuration facility for the base
	 * rv subject.
	 */
	private JPanel X_getSubjectPanel()
	{
		JPanel panel = new JPanel();
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();

		panel.setLayout(gridbag);
		// Column 0 holds the label at its natural width. Column 1 holds the field, which fills
		// horizontally and takes all extra width (weightx 1.0).
		c.insets = new Insets(4,4,4,4);
		c.anchor = GridBagConstraints.WEST;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.gridx = 0;
		c.gridy = 0;

		/* Subject Label */
		JLabel label = new JLabel(SUBJECT_NAME);
		gridbag.setConstraints(label, c);
		panel.add(label);

		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		c.gridx = 1;
		gridbag.setConstraints(m_subjectText, c);
		panel.add(m_subjectText);

		return panel;
	}
}

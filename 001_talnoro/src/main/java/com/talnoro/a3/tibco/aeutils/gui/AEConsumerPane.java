/*
 * Shows one labelled, tag-aware text field for the destination subject a consumer listens on, and
 * keeps it in the configuration under the key subject. The panel is built once in the constructor.
 * saveState and restoreState move the text to and from the config, and edits are reported to the
 * listener factory. The tooltip repeats the label and the current text. Message contents are
 * neither read nor written.
 */
package com.talnoro.a3.tibco.aeutils.gui;

import com.talnoro.a3.a3core.A3GUIPane;
import com.talnoro.a3.a3core.ListenerFactory;
import com.talnoro.a3.a3core.Message;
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

public class AEConsumerPane extends A3GUIPane {
    /**
     * Localised label text, shown beside the field and reused in the tooltip.
     */
    private static String SUBJECT_NAME = GHMessages.AEConsumerPane_destination;
    /**
     * Created during field initialisation, before the constructor body builds the panel around it.
     */
    private final ScrollingTagAwareTextField m_destinationText = getTagSupport().createTagAwareTextField();
    private JComponent m_component;

    /**
     * Creates a new AEConsumerPane
     */
    public AEConsumerPane(TagSupport ts) {
        super(ts);
        X_paintPanel();
    }

    /**
     * @see com.talnoro.a3.a3core.A3GUIPane#setListeners(com.talnoro.a3.a3core.ListenerFactory)
     */
    public void setListeners(final ListenerFactory factory) {
        // Each edit to the destination text is reported through a document listener made by the
        // factory.
        m_destinationText.getDocument().addDocumentListener(factory.createDocumentListener());
    }

    /**
     * @see com.talnoro.a3.a3core.A3GUIPane#saveState(com.talnoro.config.Config)
     */
    @Override
    public void saveState(final Config config) {
        config.set("subject", m_destinationText.getText());
    }

    /**
     * @see com.talnoro.a3.a3core.A3GUIPane#restoreState(com.talnoro.config.Config)
     */
    @Override
    public void restoreState(final Config config) {
        // If the config has no subject, the current text is passed as the default, so the field
        // keeps its value.
        m_destinationText.setText(config.getString("subject", m_destinationText.getText()));
    }

    /**
     * @see com.talnoro.a3.a3core.A3GUIPane#setEnabled(boolean)
     */
    public void setEnabled(boolean enable) {
        // The null check only matters if this runs before field initialisers have run, as in a
        // call made from the superclass constructor.
        if (m_destinationText != null) {
            m_destinationText.setEnabled(enable);
        }
    }

    /**
     * @see com.talnoro.utils.MapChangeListener#onChanged(com.talnoro.utils.MapChangeListener.Change)
     */
    public void onChanged(final MapChangeListener.Change change) {
    }

    /**
     * @see com.talnoro.a3.a3core.A3GUIPane#getMessage(com.talnoro.a3.a3core.Message)
     */
    public void getMessage(final Message message) {
    }

    /**
     * @see com.talnoro.a3.a3core.A3GUIPane#setMessage(com.talnoro.a3.a3core.Message)
     */
    public void setMessage(Message message) {
    }

    /**
     * @see com.talnoro.a3.a3core.A3GUIPane#getToolTip()
     */
    public String getToolTip() {
        StringBuffer buf = new StringBuffer();
        // The formatted label prefix is followed by the raw destination text.
        buf.append(MessageFormat.format(GHMessages.AEConsumerPane_destinColon, SUBJECT_NAME) );
        buf.append(m_destinationText.getText());
        return buf.toString();
    }

    /**
     * @see com.talnoro.a3.a3core.A3GUIPane#getEditorComponent()
     */
    protected JComponent getEditorComponent() {
        return m_component;
    }

    private void X_paintPanel() {
        m_component = X_getSubjectPanel();
    }

    private JPanel X_getSubjectPanel() {
        JPanel panel = new JPanel();
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();

        panel.setLayout(gridbag);

        c.insets = new Insets(4, 4, 4, 4);
        c.anchor = GridBagConstraints.WEST;
        // Column 0 holds the label at its natural width; with weightx 0 it takes none of the spare
        // width.
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.gridx = 0;
        c.gridy = 0;
        JLabel label= new JLabel(SUBJECT_NAME);
        gridbag.setConstraints(label, c);
        panel.add(label);

        // The same constraints object is reused: column 1 keeps row 0, the insets and the west
        // anchor, and with weightx 1 and horizontal fill the text field takes all extra width.
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        c.gridx = 1;
        gridbag.setConstraints(m_destinationText, c);
        panel.add(m_destinationText);

        return panel;
    }
}

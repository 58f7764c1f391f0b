package com.talnoro.a3.tibco.ems;

import com.talnoro.a3.a3core.ListenerFactory;
import com.talnoro.tags.TagSupport;
import com.talnoro.tags.gui.components.ScrollingTagAwareTextField;
import com.talnoro.tibco.nls.GHMessages;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * GUI panel for configuration of a watch connection.
 *
 */
class WatchPanel extends JPanel implements PropertyChangeListener
{
    /** check box to indicate use same credentials */
	private final JCheckBox m_jckbUsingSameCreds;
    /** check box to indicate use default factory */
	private final JCheckBox m_jckbUseDefaultWatchFactory;
    /** text field for the username */
    private final ScrollingTagAwareTextField m_jtfWatchUsername;
    /** password field for the password */
	private final JTextComponent m_jtfWatchPassword;

    private final ScrollingTagAwareTextField m_jtfWatchConnectionFactory;

	private final WatchModel m_model;

	/**
	 * True while a GUI edit is being pushed into the model, so the change event the model fires in
	 * response does not overwrite the fields being edited.
	 */
	private boolean m_isAdjusting;

    /**
     * Creates a watch panel maintaining a listening on a watch model to reflect
     * any relevant external changes in the GUI.
     * @param model
     *            the watch state model, not <code>null</code>.
     * @param tagSupport
     *            provider of tag aware GUI components, not <code>null</code>.
     */
	public WatchPanel(WatchModel model, TagSupport tagSupport)
	{
		m_jckbUsingSameCreds =new JCheckBox(GHMessages.WatchPanel_sameWatchAuthAsConnSett);
		m_jckbUseDefaultWatchFactory = new JCheckBox(GHMessages.WatchPanel_useDefaulWatchConnFactory);
		// The username and factory fields come from tagSupport so they are tag aware; the password
		// field is a plain JPasswordField.
		m_jtfWatchUsername = tagSupport.createTagAwareTextField();
		m_jtfWatchPassword = new JPasswordField();
		m_jtfWatchConnectionFactory = tagSupport.createTagAwareTextField();

		m_model = model;
		X_buildPanel();
		X_addComponentListeners();

		m_model.addListener(this);
	}

    /**
     * Constructs the GUI elements and their layout.
     */
	private void X_buildPanel()
	{
        double border = 5.0;
        // The columns are label, 5-pixel gap, then field. The rows alternate content and 5-pixel
        // gaps, so content sits in rows 0, 2, 4, 6 and 8.
        double size[][] =
            {
                { TableLayout.PREFERRED, border, TableLayout.FILL },
                // Rows
                { TableLayout.PREFERRED, border, TableLayout.PREFERRED, border, TableLayout.PREFERRED, border,
                  TableLayout.PREFERRED, border, TableLayout.PREFERRED }
            };
        JPanel innerPanel = new JPanel(new TableLayout(size));
        innerPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // The check boxes span from column 0 to column 2, covering the label, the gap and the
        // field columns of their row.
        innerPanel.add(m_jckbUsingSameCreds, "0, 0, 2, 0");
        innerPanel.add(new JLabel(GHMessages.WatchPanel_username), "0, 2");
        innerPanel.add(m_jtfWatchUsername, "2, 2");
        innerPanel.add(new JLabel(GHMessages.WatchPanel_password), "0, 4");
        innerPanel.add(m_jtfWatchPassword, "2, 4");
        innerPanel.add(m_jckbUseDefaultWatchFactory, "0, 6, 2, 6");
        innerPanel.add(new JLabel(GHMessages.WatchPanel_connFactory), "0, 8");
        innerPanel.add(m_jtfWatchConnectionFactory, "2, 8");

		setLayout(new BorderLayout());
        add(innerPanel, BorderLayout.CENTER);
	}

    /**
     * Adds action and document listeners to the panel GUI components.
     */
	private void X_addComponentListeners()
	{
		// Check box changes also re-run buildState, so the enabled state of the dependent fields
		// follows the new model value.
		m_jckbUsingSameCreds.addActionListener(new WatchActionListener(new Update()
		{
			@Override
			public void doUpdate()
			{
				m_model.setUsingSameCreds(m_jckbUsingSameCreds.isSelected());
				buildState();
			}
		}));

		m_jckbUseDefaultWatchFactory.addActionListener(new WatchActionListener(new Update()
		{
			@Override
			public void doUpdate()
			{
				m_model.setUsingDefaultFactory(m_jckbUseDefaultWatchFactory.isSelected());
				buildState();
			}
		}));

		// The text fields update the model on every insertion, removal or attribute change, so the
		// model tracks each keystroke.
		m_jtfWatchUsername.getDocument().addDocumentListener(new WatchDocumentListener(new Update()
		{
			@Override
			public void doUpdate()
			{
				m_model.setUserName(m_jtfWatchUsername.getText());
			}
		}));
		m_jtfWatchPassword.getDocument().addDocumentListener(new WatchDocumentListener(new Update()
		{
			@Override
			public void doUpdate()
			{
				m_model.setPassword(m_jtfWatchPassword.getText());
			}
		}));
		m_jtfWatchConnectionFactory.getDocument().addDocumentListener(new WatchDocumentListener(new Update()
		{
			@Override
			public void doUpdate()
			{
				m_model.setConnectionFactory(m_jtfWatchConnectionFactory.getText());
			}
		}));
	}

	/**
	 * The username and password fields are enabled only when the model is not using the same
	 * credentials. The factory field is enabled only when the model is not using the default
	 * factory.
	 */
	public void buildState()
	{
        boolean isCheckBoxSelected = !m_model.isUsingSameCreds();
        enableUserName(isCheckBoxSelected);
        enablePassword(isCheckBoxSelected);
        enableFactory(!m_model.isUsingDefaultFactory());
	}

    /**
     * Adds listeners alongside the panel's own. Each call adds another set, so calling this twice
     * notifies the factory's listeners twice per change.
     */
    public void setListeners(ListenerFactory factory)
    {
        m_jckbUsingSameCreds.addActionListener(factory.createActionListener());
        m_jtfWatchUsername.getDocument().addDocumentListener(factory.createDocumentListener());
        m_jtfWatchPassword.getDocument().addDocumentListener(factory.createDocumentListener());
        m_jckbUseDefaultWatchFactory.addActionListener(factory.createActionListener());
        m_jtfWatchConnectionFactory.getDocument().addDocumentListener(factory.createDocumentListener());
    }

    /**
     * Enables or disables the watch user name field.
     *
     * @param setting
     *            the enabling setting.
     */
    public void enableUserName(boolean setting)
    {
        m_jtfWatchUsername.setEnabled(setting);
    }

    /**
     * Enables or disables the watch password field.
     *
     * @param setting
     *            the enabling setting.
     */
    public void enablePassword(boolean setting)
    {
        m_jtfWatchPassword.setEnabled(setting);
    }

    /**
     * Enables or disables the watch connection factory field.
     *
     * @param setting
     *            the enabling setting.
     */
    public void enableFactory(boolean setting)
    {
        m_jtfWatchConnectionFactory.setEnabled(setting);
    }

    /**
     * Refreshes the GUI state checkbox and the username, password and connection
     * factory panel fields based on the values in the model.
     */
	private void X_refresh()
	{
		// Each setText fires document events that push the value back into the model. That nested
		// update sets m_isAdjusting, so propertyChange does not start a second refresh. A replaced
		// text arrives as a removal followed by an insertion, so the model may briefly hold an
		// emptied value.
		m_jckbUsingSameCreds.setSelected(m_model.isUsingSameCreds());
		m_jtfWatchUsername.setText(m_model.getUserName());
		m_jtfWatchPassword.setText(m_model.getPassword());
		m_jckbUseDefaultWatchFactory.setSelected(m_model.isUsingDefaultFactory());
		m_jtfWatchConnectionFactory.setText(m_model.getConnectionFactory());
	}

	/**
	 * Recieved when the underlying model has changed in some way.
	 * <p>
	 * Delegates a refresh of GUI state to the private refresh method.
	 * </p>
	 *
	 * @param evt
	 *            the event information for the change.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		// Any property change refreshes every field and check box, not only the one that changed.
		if (!m_isAdjusting)
		{
			X_refresh();
		}
	}

    /**
     * An utility class defining the abstract super type of all the actions that
     * change the watch model.
     */
    private abstract class Update
    {
        /**
         * Performs the update, setting an adjusting indicator to avoid feed back
         * of model to GUI state.
         */
        protected final void update()
        {
            // The flag is set before doUpdate and cleared after it, so only change events raised
            // during this update are ignored.
            m_isAdjusting = true;
            doUpdate();
            m_isAdjusting = false;
        }

        /**
         * Perform a specific update to the model.
         */
		protected abstract void doUpdate();
	}

    /**
     * An implementation of a {@link DocumentListener} that fires a custom
     * update when the content of the underlying document changes in any way.
     */
    private final class WatchDocumentListener implements DocumentListener
	{
		private final Update m_update;

        /**
         * Creates a new document listener for the supplied update.
         *
         * @param update
         *            the update to run when any document change occurs, not
         *            <code>null</code>.
         */
		WatchDocumentListener(Update update)
		{
			m_update = update;
		}

        /**
         * Indicates that a portion of the document has been removed.
         *
         * @param e
         *            the document event.
         */
		@Override
		public void removeUpdate(DocumentEvent e)
		{
			m_update.update();
		}

        /**
         * Indicates that portion of the document has been inserted.
         *
         * @param e
         *            the document event.
         */
		@Override
		public void insertUpdate(DocumentEvent e)
		{
			m_update.update();
		}

        /**
         * Indicates that an attribute or attributes of the document have been
         * changed.
         *
         * @param e
         *            the document event.
         */
		@Override
		public void changedUpdate(DocumentEvent e)
		{
			m_update.update();
		}
	}

    /**
     * An implementation of an {@link ActionListener} that fires a custom update
     * when any action events propogate from a GUI element.
     */
    private final class WatchActionListener implements ActionListener
	{
		private final Update m_update;

        /**
         * Creates a new action listener for the supplied update.
         *
         * @param update
         *            the update to run when an action event is received, not
         *            <code>null</code>.
         */
		public WatchActionListener(Update update)
		{
			m_update = update;
		}

        /**
         * Performs update as a consequence of an action performed.
         *
         * @param e
         *            the action event.
         */
		@Override
		public void actionPerformed(ActionEvent e)
		{
			m_update.update();
		}
	}
}

package com.talnoro.a3.tibco.aeutils.gui;

import com.talnoro.a3.a3core.A3GUIPane;
import com.talnoro.config.Config;
import com.talnoro.tags.TagSupport;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.utils.genericGUI.GHGenericDialog;
import com.talnoro.utils.genericGUI.GeneralGUIUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

/**
 * This selector dialog is used to select and maintain a Application engine repository connection.
 *
 *
 */
public class AERepositorySelector extends GHGenericDialog {
	private static final String TITLE_STRING =  GHMessages.AERepositorySelector_selectRepository;

	protected A3GUIPane m_selPane = null;

	private Config m_config = null;

	private boolean m_okPressed = false;

	private final TagSupport m_tagSupport;
	/**
	 * Flag to indicate if a project configuration is being edited.
	 */
	private boolean m_isProject = false;

	/**************************************************************************
	 * Constructor <br>
	 * Creates a new instance of AERepositorySelector
	 *
	 * @param parent frame
	 *************************************************************************/
	public AERepositorySelector(JFrame parent, TagSupport p_ts) {
		this (parent, null, p_ts, false);
	}

	/**************************************************************************
	 * Constructor <br>
	 * Creates a new instance of AERepositorySelector
	 *
	 * @param parent frame
	 *************************************************************************/
	public AERepositorySelector(final JFrame parent, TagSupport p_ts, boolean p_isProject) {
		this(parent, null, p_ts, p_isProject);
	}

	/**************************************************************************
	 * Constructor <br>
	 * Creates a new instance of AERepositorySelector
	 *
	 * @param parent frame
	 *************************************************************************/
	public AERepositorySelector(JFrame parent, Config p_config, TagSupport p_ts) {
		this(parent, p_config, p_ts, false);
	}

	/**************************************************************************
	 * Constructor <br>
	 * Creates a new instance of AERepositorySelector
	 *
	 * @param parent frame
	 *************************************************************************/
	public AERepositorySelector(JFrame parent, Config p_config, TagSupport p_ts, boolean p_isProject) {
		super(parent, TITLE_STRING, 0, true);
		m_isProject = p_isProject;
		m_tagSupport = p_ts;
		// The config must be stored before setupComponent, which hands m_config to the selector
		// pane. With the two constructors that take no config, it is null.
		X_setConfig(p_config);
		// Runs from the constructor, so an overriding createAEConfigPanel executes before any
		// subclass fields are initialised.
		setupComponent();
	}

	/**************************************************************************
	 * This method saves the state to the given config.
	 *
	 * @param p_config config
	 *************************************************************************/
	public void saveState(Config p_config) {
		getSelectorPanel().saveState(p_config);
	}

	/**
	 * Copy the source config to the target config
	 * @param fromConfig
	 * 		The source config
	 * @param toConfig
	 * 		The target config
	 */
	public static void copyConfig(Config fromConfig, Config toConfig) {
		AEConfigPanel.copyConfig(fromConfig, toConfig);
	}

	/**************************************************************************
	 * This method restores the configuration from the given config.
	 *
	 * @param p_config config
	 *************************************************************************/
	public void restoreState(Config p_config) {
		getSelectorPanel().restoreState(p_config);
	}

	/**
	 * Setup the component.
	 */
	protected void setupComponent() {
		getContentPane().add(getSelectorPanel().getComponent(m_config));
		setSize(400, 220);
		GeneralGUIUtils.centreOnScreen(this);
	}

	/**
	 * Lazily created and then reused, so saveState and restoreState act on the same pane that is
	 * shown in the dialog.
	 */
	protected A3GUIPane getSelectorPanel() {
		if (m_selPane == null) {
			m_selPane = setupSelectorPanel();
		}
		return m_selPane;
	}

	protected A3GUIPane setupSelectorPanel() {
		ActionListener listener = new ActionListener() {
			/*
			 * (non-Javadoc)
			 *
			 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
			 */
			@Override
			public void actionPerformed(ActionEvent e) {
				// An event with ID 1 enables the OK button.
				if (e.getID() == 1) {
					getOKButton().setEnabled(true);
				} else {
					getOKButton().setEnabled(false);
				}
			}
		};
		// Also assigns the field. getSelectorPanel assigns the same object again.
		m_selPane = createAEConfigPanel(listener);
		return m_selPane;
	}

	/**
	 * Create an AEConfigPanel.  Allows subclasses to override.
	 * @param listener
	 * 		The listener to register with the panel.
	 * @return
	 * 		An AEConfigPanel
	 */
	protected AEConfigPanel createAEConfigPanel(final ActionListener listener) {
		return new AEConfigPanel(false, isProject(), getTagSupport(), listener);
	}

	/**
	 * Return true if a project configuration is being edited.
	 */
	public boolean isProject() {
		return m_isProject;
	}

	public TagSupport getTagSupport() {
		return m_tagSupport;
	}

	/**************************************************************************
	 * Returns the current Config object.
	 *************************************************************************/
	public Config saveState() {
		return m_config;
	}

	private void X_setConfig(Config p_config) {
		m_config = p_config;
	}

	/**************************************************************************
	 * On cancel action.
	 *************************************************************************/
	@Override
	protected void onCancel() {
		// Records which button hid the dialog. Callers read it through isOkPressed once the dialog
		// is no longer visible.
		m_okPressed = false;
		setVisible(false);
	}

	/**************************************************************************
	 * On OK action.
	 *************************************************************************/
	@Override
	protected void onOK() {
		// Set before hiding, so isOkPressed is already true when the dialog is hidden.
		m_okPressed = true;
		setVisible(false);
	}

	/**************************************************************************
	 * Indicates whether OK was pressed.
	 *
	 * @return true if OK was pressed
	 *************************************************************************/
	public boolean isOkPressed() {
		return m_okPressed;
	}
}

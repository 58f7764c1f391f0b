/*
 * Builds a tabbed editor for choosing where a TIBCO ActiveEnterprise repository comes from: a
 * project repository, a local repository file or a repository server, each handled by its own
 * lazily created sub-panel. The constructor records the adaptor and project flags before building
 * the tabs, because the sub-panels read the adaptor flag when they are first created. Saving
 * stores the selected tab as a numeric RepositoryType and delegates to the matching sub-panel
 * only; restoring reads that type back, selects the tab and lets that sub-panel restore itself.
 * Each tab change tells the supplied listener whether the chosen repository kind is supported
 * here.
 */
package com.talnoro.a3.tibco.aeutils.gui;

import com.talnoro.a3.a3core.A3GUIPane;
import com.talnoro.a3.a3core.ListenerFactory;
import com.talnoro.a3.a3core.Message;
import com.talnoro.a3.tibco.aeutils.gui.repoSelector.LocalRepoPanel;
import com.talnoro.a3.tibco.aeutils.gui.repoSelector.ProjectRepoPanel;
import com.talnoro.a3.tibco.aeutils.gui.repoSelector.ServerRepoPanel;
import com.talnoro.a3.tibco.aeutils.repoFinder.RepositoryServerFinder;
import com.talnoro.config.Config;
import com.talnoro.tags.TagSupport;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.utils.MapChangeListener;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * All the GUI specific stuff for the TIBCO ActiveEnterprise configuration.
 */
public class AEConfigPanel extends A3GUIPane {
    /**
     * Action event ids sent to the listener when the selected repository tab changes.
     */
    public static final int UNSUPPORTED_SELECTED = 0;
    /**
     * These values travel as the ActionEvent id, not as a command string; fireSelectionAction
     * always sends an empty command.
     */
    public static final int SUPPORTED_SELECTED  = 1;

    /**
     * Outside a project (false), the project tab is reported as unsupported, and restoreState
     * defaults to the local repository instead of the project one.
     */
    private boolean m_isProject = false;
    private transient JTabbedPane m_repositoryTabPane = null;
    /**
     * Read by each sub-panel only when that panel is created, so changing it afterwards does not
     * reach panels that already exist.
     */
    private boolean m_isAdaptor = true;
    private final JPanel m_component = new JPanel();
    /**
     * May be null, in which case fireSelectionAction reports nothing.
     */
    private ActionListener m_listener = null;
    private LocalRepoPanel m_localPanel = null;
    private ProjectRepoPanel m_projectPanel = null;
    private ServerRepoPanel m_serverPanel = null;

    /**
     * Create a new configuration panel for an adaptor
     */
    public AEConfigPanel(final TagSupport ts, final ActionListener listener) {
        this(true, ts, listener);
    }

    /**
     * Create a new configuration panel, for an adaptor or an agent
     */
    public AEConfigPanel(final boolean p_isAdaptor,
                         final TagSupport ts, final ActionListener listener) {
        // Defaults to a non-project context.
        this(p_isAdaptor, false, ts, listener);
    }

    /**
     * Create a new configuration panel, for an adaptor or an agent
     */
    public AEConfigPanel(final boolean p_isAdator,
                         final boolean isProject,
                         final TagSupport ts,
                         final ActionListener listener) {
        super(ts);
        // Assigned before X_initialise because adding the first tab makes the JTabbedPane select
        // index 0, which fires the change listener and can send a first selection event to this
        // listener.
        m_listener = listener;
        setProject(isProject);
        // Both flags must be set before X_initialise, which creates the sub-panels and fixes their
        // adaptor setting.
        setAdaptor(p_isAdator);
        X_initialise();
    }

    /**
     * @see com.talnoro.a3.a3core.A3GUIPane#getMessage(com.talnoro.a3.a3core.Message)
     */
    public void getMessage(final Message message) {
    }

    /**
     * @see com.talnoro.a3.a3core.A3GUIPane#setMessage(com.talnoro.a3.a3core.Message)
     */
    public void setMessage(final Message message) {
    }

    /**
     * @see com.talnoro.a3.a3core.A3GUIPane#setEnabled(boolean)
     */
    public void setEnabled(boolean enabled) {
    }

    /**
     * @see com.talnoro.utils.MapChangeListener#onChanged(com.talnoro.utils.MapChangeListener.Change)
     */
    public void onChanged(final MapChangeListener.Change change) {
    }

    /**
     * @see com.talnoro.a3.a3core.A3GUIPane#getEditorComponent()
     */
    protected JComponent getEditorComponent() {
        return m_component;
    }

    /**
     * @see com.talnoro.a3.a3core.A3GUIPane#setListeners(com.talnoro.a3.a3core.ListenerFactory)
     */
    public void setListeners(final ListenerFactory factory) {
        // Creates all three sub-panels if needed, including ones that have no tab when only the
        // project tab is shown.
        getLocalPanel().setListeners(factory);
        getProjectPanel().setListeners(factory);
        getServerPanel().setListeners(factory);
    }

    /**
     * @see com.talnoro.a3.a3core.A3GUIPane#saveState(com.talnoro.config.Config)
     */
    @Override
    public void saveState(final Config config) {
        // Tab index maps to a type code: 0 (project) gives 103, 1 (local) gives 101, and anything
        // else (server, index 2) gives 102; restoreState uses the inverse mapping, so the two must
        // change together.
        short type = 0;
        if (X_getRepositoryTabPane().getSelectedIndex() == 0) {
            type = 103;
        } else if (X_getRepositoryTabPane().getSelectedIndex() == 1) {
            type = 101;
        } else {
                type = 102;
        }
        // Only the selected sub-panel writes its settings, so settings that other tabs left in the
        // config earlier stay as they were.
        config.set("RepositoryType", type);
        if (type == 103) {
                getProjectPanel().saveState(config);
        } else if (type == 101) {
            getLocalPanel().saveState(config);
        } else if (type == 102) {
            getServerPanel().saveState(config);
        }
    }

    /**
     * Copies the repository keys as strings, whichever type is selected, then lets
     * RepositoryServerFinder copy its own settings; no panel instance is needed.
     */
    public static void copyConfig(final Config fromConfig, final Config toConfig) {
        toConfig.set("RepositoryType", fromConfig.getString("RepositoryType"));
        toConfig.set("AdapterConfigURL", fromConfig.getString("AdapterConfigURL"));
        toConfig.set("SDKAppName", fromConfig.getString("SDKAppName"));
        toConfig.set("RepositoryFile", fromConfig.getString("RepositoryFile"));
        toConfig.set("ServerDomain", fromConfig.getString("ServerDomain"));
        toConfig.set("ServerProject", fromConfig.getString("ServerProject"));
        RepositoryServerFinder.copyConfig(fromConfig, toConfig);
    }

    /**
     * @see com.talnoro.a3.a3core.A3GUIPane#restoreState(com.talnoro.config.Config)
     */
    @Override
    public void restoreState(final Config config) {
        // A null config leaves the current tab and fields unchanged.
        if (config != null) {
            // A missing RepositoryType defaults to 103 in a project and 101 otherwise; any value
            // other than 103 or 101, for example 102, selects the server tab.
            short type = config.getShort("RepositoryType", isProject() ? (short)103 : (short)101);
            if (type == 103) {
                // When the index actually changes, the tab pane notifies the listener through
                // fireSelectionAction before the sub-panel restores its fields.
                X_getRepositoryTabPane().setSelectedIndex(0);
                 getProjectPanel().restoreState(config);
            } else if (type == 101) {
                X_getRepositoryTabPane().setSelectedIndex(1);
                 getLocalPanel().restoreState(config);
            } else {
                 X_getRepositoryTabPane().setSelectedIndex(2);
                 getServerPanel().restoreState(config);
            }
        }
    }

    /**
     * Initialise the GUI
     */
    private void X_initialise() {
        m_component.setLayout(new BorderLayout());
        // Tracks the position of each tab so mnemonics line up with it: project is always 0, local
        // 1 and server 2.
        int index = 0;
        X_getRepositoryTabPane().addTab(getProjectPanel().getPanelName(),
                getProjectPanel());
        // The project tab's mnemonic is the first character of a localised message, so that
        // message must not be empty.
        X_getRepositoryTabPane().setMnemonicAt(index,
            GHMessages.ProjectRepoPanel_projDir2_mnemonic.charAt(0));
        index++;
        // When isOnlyShowProject returns true, only the project tab at index 0 is added.
        if (!isOnlyShowProject()) {
            X_getRepositoryTabPane().addTab(getLocalPanel().getPanelName(), getLocalPanel());
            X_getRepositoryTabPane().setMnemonicAt(index, KeyEvent.VK_L);
            index++;
            // Only the server panel is wrapped in a borderless scroll pane, so its tab can scroll
            // when the panel is taller than the space available.
            JScrollPane serv = new JScrollPane(getServerPanel());
            serv.setBorder(BorderFactory.createEmptyBorder());
            X_getRepositoryTabPane().addTab(getServerPanel().getPanelName(), serv);
            X_getRepositoryTabPane().setMnemonicAt(index, KeyEvent.VK_S);
        }
        m_component.add(X_getRepositoryTabPane(), BorderLayout.CENTER);
    }

    /**
     * Returning true hides the local and server tabs.
     */
    protected boolean isOnlyShowProject() {
        return false;
    }

    /**
     * Created once, on first use, with a 5-pixel empty border on every side except the bottom;
     * every later selection change calls fireSelectionAction.
     */
    private JTabbedPane X_getRepositoryTabPane() {
        if (m_repositoryTabPane == null) {
            m_repositoryTabPane = new JTabbedPane();
            m_repositoryTabPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
            m_repositoryTabPane.addChangeListener(new ChangeListener() {
                public void stateChanged(final ChangeEvent event) {
                    fireSelectionAction();
                }
            });
        }
        return m_repositoryTabPane;
    }

    /**
     * is Adaptor or Agent
     * @return boolean
     */
    public boolean isAdaptor() {
        return m_isAdaptor;
    }

    /**
     * set Adaptor or Agent
     * @param p_isAdaptor
     */
    public void setAdaptor(final boolean p_isAdaptor) {
        m_isAdaptor = p_isAdaptor;
    }

    public boolean isProject() {
        return m_isProject;
    }

    public void setProject(boolean isProject) {
        m_isProject = isProject;
    }

    /**
     * Each sub-panel getter creates its panel once, on first request, using the current adaptor
     * flag, this pane and its tag support.
     */
    protected LocalRepoPanel getLocalPanel() {
        if (m_localPanel == null) {
            m_localPanel = new LocalRepoPanel(isAdaptor(), this, getTagSupport());
        }
        return m_localPanel;
    }

    protected ProjectRepoPanel getProjectPanel() {
        if (m_projectPanel == null) {
            m_projectPanel = new ProjectRepoPanel(isAdaptor(), this, getTagSupport());
        }
        return m_projectPanel;
    }

    protected ServerRepoPanel getServerPanel() {
        if (m_serverPanel == null) {
            m_serverPanel = new ServerRepoPanel(isAdaptor(), this, getTagSupport());
        }
        return m_serverPanel;
    }

    protected void fireSelectionAction() {
        /*
         * Outside of a project, selecting the project repository tab (index 0)
         * is reported as unsupported.
         */
        int supportted = SUPPORTED_SELECTED;

        if (!isProject() && X_getRepositoryTabPane().getSelectedIndex() == 0) {
            supportted = UNSUPPORTED_SELECTED;
        }

        // With no listener set, the selection change is not reported.
        if (getListener() != null ) {
            // For example, selecting tab 0 outside a project sends id 0 (UNSUPPORTED_SELECTED);
            // every other case sends 1 (SUPPORTED_SELECTED).
            getListener().actionPerformed(new ActionEvent(this, supportted, ""));
        }
    }

    /**
     * @return the listener
     */
    protected ActionListener getListener() {
        return m_listener;
    }

    /**
     * @param listener the listener to set
     */
    protected void setListener(final ActionListener listener) {
        m_listener = listener;
    }
}

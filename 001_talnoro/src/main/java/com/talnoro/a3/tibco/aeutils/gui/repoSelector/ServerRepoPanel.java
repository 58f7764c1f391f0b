/*
 * Lets the user pick a domain and a project from repository servers found over the network, and
 * persists that choice. A refresh runs RepositoryServerFinder on its own thread and then hands the
 * domain-to-projects map to the event thread. There X_refreshProjectSelections rebuilds both
 * combos, and onRefreshComplete restores the selection captured before the refresh or read from
 * config. The m_updating flag stops the rebuild from re-entering itself through the domain combo's
 * action listener. Selections are saved under the ServerDomain and ServerProject keys, together
 * with the finder's own settings.
 */
package com.talnoro.a3.tibco.aeutils.gui.repoSelector;

import com.talnoro.a3.a3core.A3GUIPane;
import com.talnoro.a3.a3core.ListenerFactory;
import com.talnoro.a3.tibco.aeutils.repoFinder.RepositoryServerFinder;
import com.talnoro.a3.tibco.aeutils.repoFinder.RepositoryServerFinderPanel;
import com.talnoro.config.Config;
import com.talnoro.tags.TagSupport;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.utils.genericGUI.GeneralGUIUtils;
import com.tibco.tibrv.TibrvException;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class ServerRepoPanel extends RepoSelectorPanel
{
    private static final String REFRESH_BUTTON_TEXT = GHMessages.ServerRepoPanel_refreshDomain;
    public static final String PROJECT_LIST_UPDATED = "projectlistupdated"; //$NON-NLS-1$

    private JButton m_refreshBT;

    private JComboBox m_domainCB;

    private JComboBox m_projectCB;

    /**
     * The single discovery thread. X_refresh starts another only once this one is no longer alive,
     * so clicking refresh during a discovery does nothing.
     */
    private transient Thread m_finderThread;

    /**
     * Guards X_refreshProjectSelections against recursion. Clearing and filling the domain combo
     * fires its action listener, which calls that method again. Only the event thread reads or
     * writes this flag.
     */
    private boolean m_updating = false;

    private transient RepositoryServerFinder m_repositoryServerFinder;

    private transient JButton m_advancedBT;

    private transient RepositoryServerFinderPanel m_advancedDlg;

    /**
     * Maps each domain name to a Set of project names, as returned by the finder. It is null until
     * the first successful refresh. Keys and set entries are cast to String when read back from
     * the combos.
     */
    private transient Map m_domains;

    /**
     * The domain to reselect after a refresh, taken from the combo just before the refresh or from
     * restoreState. saveState falls back to it when nothing is selected.
     */
    private String m_oriDomain;

    private String m_oriProject;

    public ServerRepoPanel(boolean isAdaptor, A3GUIPane guiPane, TagSupport support)
    {
        super(isAdaptor, guiPane, support);
    }

    /**
     * Runs from the superclass constructor, before this class's field initializers. Only
     * m_updating has an initializer, and it resets the flag to false, so the lazily built
     * components made here survive. The constructor also starts the first discovery.
     */
    @Override
    protected void setupPanel()
    {
        setLayout(new BorderLayout());
        JPanel p = X_createInputPanel();
        p.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        add(p, BorderLayout.NORTH);
        add(X_createButtonPanel(), BorderLayout.SOUTH);

        X_refresh();
    }

    private JPanel X_createInputPanel()
    {
        // Three columns (labels, a 5-pixel gap, combos filling the rest) and rows separated by
        // 5-pixel gaps. The constraint strings are "column,row".
        JPanel ret = new JPanel(new TableLayout(new double[][]{
            {TableLayout.PREFERRED,5,TableLayout.FILL},
            {TableLayout.PREFERRED,5,TableLayout.PREFERRED,5,TableLayout.PREFERRED,}}));
        
        ret.add(new JLabel(GHMessages.ServerRepoPanel_domain),"0,0"); //$NON-NLS-1$

        ret.add(X_getDomainCB(),"2,0"); //$NON-NLS-1$

        ret.add(new JLabel(GHMessages.ServerRepoPanel_projName),"0,2"); //$NON-NLS-1$
        ret.add(X_getProjectCB(),"2,2"); //$NON-NLS-1$

        return ret;
    }


    private Component X_createButtonPanel()
    {
        JPanel ret = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        ret.add(X_getAdvancedBT());
        ret.add(X_getRefreshBT());

        return ret;
    }

    private JComboBox X_getDomainCB()
    {
        if (m_domainCB == null)
        {
            m_domainCB = new JComboBox();
            // Picking a domain, by the user or by code, rebuilds the project list for it. Calls
            // made while a rebuild is in progress return early through the m_updating guard.
            m_domainCB.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent p_e)
                {
                    X_refreshProjectSelections();
                }
            });
        }
        return m_domainCB;
    }

    /**
     * Only a selected project counts. A selected domain with an empty project list is not valid.
     */
    public boolean hasValidConfiguration() {

    	if (X_getProjectCB().getSelectedItem() !=null)
    		return true;

    	return false;

    }
    
    private void X_fireEvent()
    {
        firePropertyChange(PROJECT_LIST_UPDATED, false, true);
    }


    private JComboBox X_getProjectCB()
    {
        if (m_projectCB == null)
        {
            m_projectCB = new JComboBox();
            // Every removal, addition or change in the project model fires PROJECT_LIST_UPDATED,
            // so one rebuild fires it several times. The boolean old and new values always differ,
            // so the event is never suppressed.
            m_projectCB.getModel().addListDataListener(new ListDataListener()
            {
                @Override
                public void intervalRemoved(ListDataEvent e)
                {
                    X_fireEvent();
                }

                @Override
                public void intervalAdded(ListDataEvent e)
                {
                    X_fireEvent();
                }

                @Override
                public void contentsChanged(ListDataEvent e)
                {
                    X_fireEvent();
                }
            });
        }

        return m_projectCB;
    }


    private JButton X_getRefreshBT()
    {
        if (m_refreshBT == null)
        {
            m_refreshBT = new JButton(REFRESH_BUTTON_TEXT);
            m_refreshBT.setMnemonic(GHMessages.ServerRepoPanel_refreshDomain_mnemonic.charAt(0));
            m_refreshBT.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent p_e)
                {
                    X_refresh();
                }
            });
        }
        return m_refreshBT;
    }

    private boolean X_isUpdating()
    {
        return m_updating;
    }
    private void X_refresh()
    {

        if (m_finderThread == null || !m_finderThread.isAlive())
        {
            m_finderThread = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    processRefresh();
                }
            });

            m_finderThread.start();
        }
    }

    /**
     * Does the actual refresh. 
     * Called from the thread so that GUI is not locked
     */
    protected void processRefresh()
    {
        // The combos, the guard and the refresh button are only touched on the event thread; the
        // finder refresh and its error dialog stay on this thread.
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                // Captured before the combos are rebuilt, so onRefreshComplete can restore them.
                // An empty combo keeps the originals.
                if (X_getDomainCB().getSelectedItem() != null)
                {
                    setOriDomain((String)X_getDomainCB().getSelectedItem());
                }
                if (X_getProjectCB().getSelectedItem() != null)
                {
                    setOriProject((String)X_getProjectCB().getSelectedItem());
                }

                X_getRefreshBT().setEnabled(false);
                X_getRefreshBT().setText(
                		GHMessages.ServerRepoPanel_refresh); 
            }
        });
        try
        {
            // Blocks this background thread while servers are discovered. The map is then assigned
            // on the event thread, where the combos are rebuilt.
            X_getRepositoryServerFinder().refresh();
            final Map domains = X_getRepositoryServerFinder().getDomains();
            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    X_setDomains(domains);
                }
            });
        }
        catch (TibrvException e)
        {
            // On failure the domain map keeps its previous value, so the combos show the last
            // known domains. The completion step below still runs and re-enables the button.
            GeneralGUIUtils.showError(MessageFormat.format(GHMessages.ServerRepoPanel_errObtainDomainCause, e.getMessage()), SwingUtilities
                    .windowForComponent(this));
        }

        // Events queued with invokeLater run in the order posted. This therefore runs after the
        // selection capture and after X_setDomains.
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                onRefreshComplete();
            }
        });
    }

    /**
     * Rebuilds the combos, then reselects the remembered domain and project. Selecting a value
     * that is not in a non-editable combo leaves its selection unchanged, so the first entry is
     * chosen as a fallback. Example: the domains are A and B, A is shown, and B is remembered.
     * setSelectedItem(B) fires the domain action, which refills the projects with B's set before
     * the remembered project is selected.
     */
    protected void onRefreshComplete()
    {
        X_refreshProjectSelections();

        String dom = getOriDomain();
        String proj = getOriProject();
 
        if (dom != null)
        {
            X_getDomainCB().setSelectedItem(dom);
        }

        if (X_getDomainCB().getSelectedItem() == null && X_getDomainCB().getModel().getSize() > 0)
        {
            X_getDomainCB().setSelectedIndex(0);
        }

        if (X_getDomainCB().getSelectedItem() != null)
        {
            if (proj != null)
            {
                X_getProjectCB().setSelectedItem(proj);
            }
            if (X_getProjectCB().getSelectedItem() == null && X_getProjectCB().getModel().getSize() > 0)
            {
                X_getProjectCB().setSelectedIndex(0);
            }
        }

        X_getRefreshBT().setEnabled(true);
        X_getRefreshBT().setText(REFRESH_BUTTON_TEXT);
    }
    /**
     * Created lazily and shared by refresh, the advanced dialog and state saving, so settings
     * given in any of them apply to the next discovery.
     */
    private RepositoryServerFinder X_getRepositoryServerFinder()
    {
        if (m_repositoryServerFinder == null)
        {
            m_repositoryServerFinder = new RepositoryServerFinder(getSupport().getTagDataStore());
        }

        return m_repositoryServerFinder;
    }

    private JButton X_getAdvancedBT()
    {
        if (m_advancedBT == null)
        {
            m_advancedBT = new JButton(GHMessages.ServerRepoPanel_advance);    //$NON-NLS-1$
            m_advancedBT.setMnemonic(GHMessages.ServerRepoPanel_advance_mnemonic.charAt(0));
            m_advancedBT.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent p_e)
                {
                    onAdvanced();
                }
            });
        }

        return m_advancedBT;
    }


    /**
     * OK copies the dialog fields into the finder; they take effect on the next refresh and do not
     * start one. A timeout that does not parse as an integer leaves the finder's previous time.
     * Cancel resets the fields to the finder's values, because the same panel object is shown
     * again next time.
     */
    protected void onAdvanced()
    {
        if (JOptionPane.showOptionDialog(this, X_getAdvancedPanel(), RepositoryServerFinderPanel.TITLE, JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE, null, null, null) == JOptionPane.OK_OPTION)
        {
            X_getRepositoryServerFinder().setDiscoverySubject(X_getAdvancedPanel().getDescoverySubjectTF().getText());

            X_getRepositoryServerFinder().setRVService(X_getAdvancedPanel().getRvServiceTF().getText());
            X_getRepositoryServerFinder().setRVNetwork(X_getAdvancedPanel().getRvNetworkTF().getText());
            X_getRepositoryServerFinder().setRVDaemon(X_getAdvancedPanel().getRvDaemonTF().getText());
            try
            {
                X_getRepositoryServerFinder().setDiscoveryTime(Integer.parseInt(X_getAdvancedPanel().getTimeoutSP().getValue().toString()));
            }
            catch (NumberFormatException e)
            {
                // ignore
            }
        }
        else
        {
            X_getAdvancedPanel().getDescoverySubjectTF().setText(X_getRepositoryServerFinder().getDiscoverySubject());
            X_getAdvancedPanel().getRvServiceTF().setText(X_getRepositoryServerFinder().getRVService());
            X_getAdvancedPanel().getRvNetworkTF().setText(X_getRepositoryServerFinder().getRVNetwork());
            X_getAdvancedPanel().getRvDaemonTF().setText(X_getRepositoryServerFinder().getRVDaemon());
            X_getAdvancedPanel().getTimeoutSP().setValue(new Integer(X_getRepositoryServerFinder().getDiscoveryTime()));
        }
    }

    /**
     * Built once and kept, seeded from the finder's current settings.
     */
    private RepositoryServerFinderPanel X_getAdvancedPanel()
    {
        if (m_advancedDlg == null)
        {
            m_advancedDlg = new RepositoryServerFinderPanel(getSupport());
            m_advancedDlg.getDescoverySubjectTF().setText(X_getRepositoryServerFinder().getDiscoverySubject());
            m_advancedDlg.getRvServiceTF().setText(X_getRepositoryServerFinder().getRVService());
            m_advancedDlg.getRvNetworkTF().setText(X_getRepositoryServerFinder().getRVNetwork());
            m_advancedDlg.getRvDaemonTF().setText(X_getRepositoryServerFinder().getRVDaemon());
            m_advancedDlg.getTimeoutSP().setValue(new Integer(X_getRepositoryServerFinder().getDiscoveryTime()));
        }
        return m_advancedDlg;
    }

    private void X_setUpdating(boolean p_updating)
    {
        m_updating = p_updating;
    }

    /**
     * Rebuilds both combos from m_domains while trying to keep the current selections. With no
     * map, both combos are left empty. Domains appear in the map's key-set iteration order.
     */
    private void X_refreshProjectSelections()
    {
        if (X_isUpdating())
        {
            return;
        }
        X_setUpdating(true);

        String sel = (String) X_getDomainCB().getSelectedItem(); 
        String sel2 = (String) X_getProjectCB().getSelectedItem();
        // Clearing and filling fire action and item events. The guard above stops the domain
        // action from rebuilding again in the middle of this method.
        X_getDomainCB().removeAllItems();
        X_getProjectCB().removeAllItems();
        if (X_getDomains() == null)
        {
            X_setUpdating(false);
            return;
        }

        Iterator domains = X_getDomains().keySet().iterator();
        while (domains.hasNext())
        {
            X_getDomainCB().addItem(domains.next());
        }

        // After addItem the first domain is already selected. Setting an absent sel leaves that
        // first domain selected, but sel still holds the old name for the project lookup below.
        if (sel != null && !sel.equals("")) //$NON-NLS-1$
        {
            X_getDomainCB().setSelectedItem(sel);
        }
        else if (X_getDomainCB().getItemCount() > 0)
        {
            X_getDomainCB().setSelectedIndex(0);
            sel = (String) X_getDomainCB().getSelectedItem();
        }

        if (sel != null && !sel.equals("")) //$NON-NLS-1$
        {
            // A domain name missing from the map gives null here, and the project combo then stays
            // empty.
            Set projects = (Set) X_getDomains().get(sel);
            if (projects != null)
            {
                Iterator projectsIter = projects.iterator();
                while (projectsIter.hasNext())
                {
                    X_getProjectCB().addItem(projectsIter.next());
                }
            }

        }

        if (sel2 != null && !sel2.equals("")) //$NON-NLS-1$
        {
            X_getProjectCB().setSelectedItem(sel2);
        }
        else if (X_getProjectCB().getItemCount() > 0)
        {
            X_getProjectCB().setSelectedIndex(0);
        }

        X_setUpdating(false);
    }


    private Map X_getDomains()
    {
        return m_domains;
    }

    /**
     * Must run on the event thread, since it rebuilds the combos immediately.
     */
    private void X_setDomains(Map p_domains)
    {
        m_domains = p_domains;
        X_refreshProjectSelections();
    }
    
    /**
     * Only records the remembered domain and project. The combos pick them up when the next
     * refresh completes.
     */
    @Override
    public void restoreState(Config config)
    {
        X_getRepositoryServerFinder().restoreState(config);

        setOriDomain(config.getString("ServerDomain"));
        setOriProject(config.getString("ServerProject"));

        super.restoreState(config);
    }

    @Override
    public void saveState(Config config)
    {
        super.saveState(config);
        
        // Falling back to the remembered values keeps a stored choice when a refresh found nothing
        // or failed. In that case the combos are empty, but the earlier selection is still written
        // back.
        if (X_getDomainCB().getSelectedItem() != null)
        {
            config.set("ServerDomain", X_getDomainCB().getSelectedItem().toString());
        }
        else
        {
            config.set("ServerDomain", getOriDomain());
        }

        if (X_getProjectCB().getSelectedItem() != null)
        {
            config.set("ServerProject", X_getProjectCB().getSelectedItem().toString());
        }
        else 
        {
            config.set("ServerProject", getOriProject());
        }

        // Writes the finder's discovery settings into the same config.
        config = X_getRepositoryServerFinder().saveState(config);
    }

    protected String getOriDomain()
    {
        return m_oriDomain;
    }

    protected void setOriDomain(String p_oriDomain)
    {
        m_oriDomain = p_oriDomain;
    }

    protected String getOriProject()
    {
        return m_oriProject;
    }

    protected void setOriProject(String p_oriProject)
    {
        m_oriProject = p_oriProject;
    }
    
	public String getPanelName()
    {
        return GHMessages.ServerRepoPanel_serverRepository; 
    }
	
	/**
	 * The factory's listeners are added beside the panel's own. The combo item listeners also see
	 * the programmatic selection changes made during each refresh.
	 */
	public void setListeners(ListenerFactory factory) {
	    super.setListeners(factory);
	    
        this.X_getAdvancedBT().addActionListener(factory.createActionListener());
        this.X_getProjectCB().addItemListener(factory.createItemListener());
        this.X_getDomainCB().addItemListener(factory.createItemListener());
        this.X_getRefreshBT().addActionListener(factory.createActionListener());
	}
}

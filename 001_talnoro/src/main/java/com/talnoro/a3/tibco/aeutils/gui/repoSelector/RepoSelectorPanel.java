package com.talnoro.a3.tibco.aeutils.gui.repoSelector;

import com.talnoro.a3.a3core.A3GUIPane;
import com.talnoro.a3.a3core.ListenerFactory;
import com.talnoro.config.Config;
import com.talnoro.tags.TagDataStoreTagReplacer;
import com.talnoro.tags.TagNotFoundException;
import com.talnoro.tags.TagSupport;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.utils.genericGUI.GeneralGUIUtils;

import javax.swing.JPanel;

/**
 * This panel is responsible for creating/updating/saving a reference
 * to the required local or server repository. <p>
 * 
 * The server and local panels which subclass this provide the interface
 * for editing the settings and saving state.
 * 
 * It is up to the selectors to implement appropriate methods and provide 
 * the requested details
 */
public abstract class RepoSelectorPanel extends JPanel
{
    private boolean                m_isAdaptor       = false;
    private AEAdaptorInstanceChooser m_instanceChooser = null;
    private String                 m_repoURL         = ""; //$NON-NLS-1$
    private A3GUIPane              m_guiPane         = null;
    private TagSupport             m_support         = null;
    private TagDataStoreTagReplacer m_replacer        = null;

    /**
     * setupPanel runs inside this constructor, before any subclass field initialisers. Overrides
     * may rely only on the support, adaptor flag and GUI pane set just above.
     */
    public RepoSelectorPanel(boolean isAdaptor, A3GUIPane guiPane, TagSupport support)
    {
        setSupport(support);
        setAdaptor(isAdaptor);
        setGuiPane(guiPane);
        setupPanel();
    }

    protected abstract void setupPanel();
    public abstract String getPanelName();

    /**
     * Only adaptor panels forward listeners. Otherwise the instance chooser is never created here.
     */
    public void setListeners(ListenerFactory factory) {
        if (isAdaptor()) {
            getInstanceChooser().setListeners(factory);
        }
    }

    /**
     * Created once, on first use, from the support's tag data store, so the support must be
     * non-null by then.
     */
    protected TagDataStoreTagReplacer getTagReplacer()
    {
        if(m_replacer == null)
        {
            m_replacer = new TagDataStoreTagReplacer(getSupport().getTagDataStore());
        }
        
        return m_replacer;
    }
    
    
    /**
     * @param repoURL the repoURL to set
     */
    public void setRepoURL(String repoURL)
    {
        // An unchanged value does nothing, so the chooser is not re-updated and a warning is not
        // shown again. The null check guards the equals call after a null URL was stored.
        if(getRepoURL() == null || !getRepoURL().equals(repoURL))
        {
            this.m_repoURL = repoURL;

            if(isAdaptor())
            {
                try
                {
                    // check its not just a tag
                    Object deTagged = getTagReplacer().processTaggedString(getRepoURL());
                    
                    if(deTagged != null)
                    {
                        getInstanceChooser().setRepoURL(deTagged.toString());
                    }
                }
                catch (TagNotFoundException e)
                {
                    // An unresolved tag only produces a warning. The tagged URL stays stored.
                    GeneralGUIUtils.showWarning(GHMessages.RepoSelectorPanel_notLocteRep + e.getMessage(), this);
                }
            }
        }
    }

    /**
     * @return the repoURL
     */
    public String getRepoURL()
    {
        return m_repoURL;
    }

    /**
     * Built on first request through createInstanceChooser, so subclasses can supply their own
     * chooser.
     */
    public AEAdaptorInstanceChooser getInstanceChooser()
    {
        if(m_instanceChooser == null)
        {
            m_instanceChooser = createInstanceChooser();
        }
        
        return m_instanceChooser;
    }
    
    public AEAdaptorInstanceChooser createInstanceChooser()
    {
        return new AEAdaptorInstanceChooser();
    }

    /**
     * @return the isAdaptor
     */
    public boolean isAdaptor()
    {
        return m_isAdaptor;
    }

    /**
     * @param isAdaptor the isAdaptor to set
     */
    protected void setAdaptor(boolean isAdaptor)
    {
        this.m_isAdaptor = isAdaptor;
    }

    /**
     * @return the guiPane
     */
    protected A3GUIPane getGuiPane()
    {
        return m_guiPane;
    }

    /**
     * @param guiPane the guiPane to set
     */
    protected void setGuiPane(A3GUIPane guiPane)
    {
        this.m_guiPane = guiPane;
    }

    /**
     * @return the support
     */
    protected TagSupport getSupport()
    {
        return m_support;
    }

    /**
     * @param support the support to set
     */
    protected void setSupport(TagSupport support)
    {
        this.m_support = support;
    }

    /**
     * Only adaptor panels have instance chooser state to restore or save.
     */
    public void restoreState(Config config)
    {
        if(isAdaptor())
        {
            getInstanceChooser().restoreState(config);
        }
    }

    public void saveState(Config config)
    {
        if(isAdaptor())
        {
            getInstanceChooser().saveState(config);
        }
    }

}

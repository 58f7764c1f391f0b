/*
 * Connects a MainConfigPanel to the saved Config tree for the RVRD datasource. buildPanel must run
 * first, because restoreState, saveToConfig and getPanel all use the panel it creates.
 * restoreState reads back the seed URL and keeps the saved "links" child. saveToConfig writes the
 * seed URL, then writes either that kept child or a new "links" child holding one "link" child per
 * Link. getConfigSummary reads the same "links" child and lists each link's source router name
 * after a message prefix.
 */
package com.talnoro.ghviewer.plugins.rvrd;

import com.talnoro.config.Config;
import com.talnoro.config.ConfigException;
import com.talnoro.ghviewer.api.IDatasourceConfigPanel;
import com.talnoro.ghviewer.api.gui.IComponentFactory;
import com.talnoro.ghviewer.plugins.rvrd.discovery.Link;
import com.talnoro.ghviewer.plugins.rvrd.discovery.Router;
import com.talnoro.ghviewer.plugins.rvrd.gui.MainConfigPanel;
import com.talnoro.ghviewer.plugins.rvrd.util.SSLClient;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.utils.genericGUI.GeneralGUIUtils;

import java.awt.Component;
import java.awt.Window;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JPanel;

public class RVRDDatasourceConfigPanel implements IDatasourceConfigPanel {

    /**
     * Keys inside each "link" child: TO_ keys hold the Link's destination router and FROM_ keys
     * hold its source router.
     */
    public static final String TO_WEB_PORT = "to_web_port";
    public static final String TO_SERVICE = "to_service";
    public static final String TO_HTTPS_URL = "to_https_url";
    public static final String TO_ROUTER_URL = "to_router_url";
    public static final String TO_ROUTER_NAME = "to_router_name";
    public static final String TO_HOST_NAME = "to_host_name";
    public static final String FROM_WEB_PORT = "from_web_port";
    public static final String FROM_SERVICE = "from_service";
    public static final String FROM_HTTPS_URL = "from_https_url";
    public static final String FROM_ROUTER_URL = "from_router_url";
    public static final String FROM_ROUTER_NAME = "from_router_name";
    public static final String FROM_HOST_NAME = "from_host_name";
    public static final String SERVICE = "service";
    public static final String PASSWORD = "password";
    public static final String USERNAME = "username";
    public static final String HTTPSURL = "httpsurl";
    public static final String MULTIPLE_LINKS = "links";
    public static final String SINGLE_LINK = "link";
    public static final String ROUTER = "router";
    public static final String LINK_STAT_URL = "stat_url";
    public static final String ROUTER_URL = "router_url";
    public static final String NEIGHBOUR_NAME = "neighbour_name";
    public static final String ROUTER_NAME = "router_name";
    public static final String CONFIG_SEED_URL = "seedURL";
    /**
     * This has the same value as SINGLE_LINK, so both constants name the same config key.
     */
    public static final String CONFIG_ROUTER_SELECTION = "link"; //$NON-NLS-1$
    public static final String CONFIG_INFO_LABEL = "infoLabel"; //$NON-NLS-1$

    
    
    /**
     * Stays null until buildPanel runs.
     */
    private MainConfigPanel m_configPanel;
    /**
     * Found from the component given to buildPanel and handed to MainConfigPanel as its owner.
     */
    private Window m_ownerFrame; 
    /** The restored links, saved again as they were until a discovery picks new ones. */
    private Config m_restoredLinks;
    
    /**
     * Only the seed URL is read back, and a missing entry leaves the seed field empty. Saved links
     * are not loaded into the panel here; they are kept to be saved again.
     */
    @Override
    public void restoreState(Config p_config) throws ConfigException {
        String seedURL = p_config.getString(CONFIG_SEED_URL, ""); //$NON-NLS-1$   
        m_configPanel.setSeedURLText(seedURL);
        // When no links were saved, getConfigSummary's check shows this can be null; saveToConfig
        // then builds a fresh child instead of reusing it.
        m_restoredLinks = p_config.getChild(MULTIPLE_LINKS);
    }
    
    /**
     * Besides the seed URL, each link stores both routers' host, name, plain and HTTPS URLs,
     * service, web port and stat URL, plus credentials for the source router.
     */
    @Override
    public void saveToConfig(Config p_config) {
        p_config.set(CONFIG_SEED_URL,    m_configPanel.getSeedURLText());
        Collection<Link> c = m_configPanel.getLinks();
        // The restored child is reused only when the panel returns a null collection. An empty
        // collection still produces a new, empty "links" child, which replaces the restored links
        // in what is saved.
        Config serverCfs = c == null && m_restoredLinks != null ? m_restoredLinks : p_config.createNew(MULTIPLE_LINKS);
        if (c != null) {
            for (Link link : c) {
                // Created from p_config but attached under serverCfs, so every link ends up nested
                // inside the "links" child.
                Config routerCfg = p_config.createNew(SINGLE_LINK);
                Router fromRouter = link.getFromRouter();
                routerCfg.set(RVRDDatasourceConfigPanel.FROM_HOST_NAME, fromRouter.getHostName());
                routerCfg.set(RVRDDatasourceConfigPanel.FROM_ROUTER_NAME, fromRouter.getRouterName());
                routerCfg.set(RVRDDatasourceConfigPanel.FROM_ROUTER_URL, fromRouter.getRouterURL());
                routerCfg.set(RVRDDatasourceConfigPanel.FROM_HTTPS_URL, fromRouter.getHTTPSRouterURL());
                // Ints are stored as text through string concatenation, so service 7500 is saved
                // as "7500".
                routerCfg.set(RVRDDatasourceConfigPanel.FROM_SERVICE, ""+fromRouter.getRouterService());
                routerCfg.set(RVRDDatasourceConfigPanel.FROM_WEB_PORT, ""+fromRouter.getHTTPPort());
                routerCfg.set(RVRDDatasourceConfigPanel.LINK_STAT_URL, link.getNeighbourStatURL());
                Router toRouter = link.getToRouter();
                routerCfg.set(RVRDDatasourceConfigPanel.TO_HOST_NAME, toRouter.getHostName());
                routerCfg.set(RVRDDatasourceConfigPanel.TO_ROUTER_NAME, toRouter.getRouterName());
                routerCfg.set(RVRDDatasourceConfigPanel.TO_ROUTER_URL, toRouter.getRouterURL());
                routerCfg.set(RVRDDatasourceConfigPanel.TO_HTTPS_URL, toRouter.getHTTPSRouterURL());
                routerCfg.set(RVRDDatasourceConfigPanel.TO_SERVICE, ""+toRouter.getRouterService());
                routerCfg.set(RVRDDatasourceConfigPanel.TO_WEB_PORT, ""+toRouter.getHTTPPort());

                // Credentials are looked up by host name first, then by HTTPS URL
                SSLClient.User user = SSLClient.getCredientials(fromRouter.getHostName());
                // Only the source router's credentials are looked up. If neither lookup finds a
                // user, both values stay null and are still written.
                String username = null;
                String password = null;
                if (user != null) {
                    username = user.getUsername();
                    password = user.getPassword();
                } else {
                    user = SSLClient.getCredientials(fromRouter.getHTTPSRouterURL()) ;
                    if (user != null) {
                    	username = user.getUsername();
                    	password = user.getPassword();
                    }
                }
                routerCfg.set(RVRDDatasourceConfigPanel.USERNAME, username);
                routerCfg.set(RVRDDatasourceConfigPanel.PASSWORD, password);
                serverCfs.addChild(routerCfg);
            }
        }
        // Runs in both branches, so a reused restored child is added back unchanged.
        p_config.addChild(serverCfs);
    }
    
    @Override
    public JPanel getPanel() {
        return m_configPanel;
    }

    /**
     * The property name is ignored, so every caller gets the same single panel.
     */
    @Override
    public JPanel getPanel(String changeProperty) {
        return getPanel();
    }

    @Override
    public void buildPanel(Component p_component, IComponentFactory p_factory) {
        m_ownerFrame = GeneralGUIUtils.getWindowForParent(p_component);
    	m_configPanel = new MainConfigPanel(m_ownerFrame, p_factory);
    }

    @Override
    public String getConfigSummary(final Config config) throws ConfigException {
        final StringBuilder builder = new StringBuilder();
        builder.append(GHMessages.RVRDDatasourceConfigPanel_monitorRvrd);
        Config routers = config.getChild(RVRDDatasourceConfigPanel.MULTIPLE_LINKS); // Link
        if (routers != null) {
        	// Each child of "links" counts as one link, and each source router name is followed by
        	// a space. For example, names A and B give the prefix followed by "A B ".
        	for (@SuppressWarnings("unchecked") Iterator<Config> i=routers.getChildren().iterator(); i.hasNext();) {
        		Config c = i.next();
        		String routerName = (String) c.getString(RVRDDatasourceConfigPanel.FROM_ROUTER_NAME);
        		builder.append(routerName+" ");
        	}
        }
        return builder.toString();
    }
}

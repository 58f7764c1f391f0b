package com.talnoro.ghviewer.plugins.rvrd.discovery;

import com.talnoro.ghviewer.plugins.rvrd.gui.RVRDDiscoverDialog;
import com.talnoro.ghviewer.plugins.rvrd.util.RVRDScrapper;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.utils.net.IDNUtils;

/**
 * Starts router discovery from a seed URL by handing the URL and the listener to RVRDScrapper,
 * which then reports through the IRVRDDiscoverData callbacks. setListener should come before
 * startDiscovery, because the listener is passed along at start. isRunning reports a flag that
 * startDiscovery sets and stopDiscovery clears.
 */
public class RVRDDiscover {

    private IRVRDDiscoverData m_listener;
    private boolean isRunning;
    private final String m_seedURL;

    /**
     * This discovers all the routers connected from a given (seed) router.
     */
    public RVRDDiscover(final String url) {
        m_seedURL = url;
    }

    public void setListener(final RVRDDiscoverDialog discoverDialog) {
        // Takes the dialog type but stores it as the callback interface.
        m_listener = discoverDialog;
    }

    public void startDiscovery(final boolean stopCurrent) {
        // A null seed throws before the flag or the scraper history is touched.
        if (m_seedURL == null) {
        	throw new RuntimeException(GHMessages.RVRDDiscover_noSeedRouterDefined);
        }
        isRunning = true;
        RVRDScrapper.clearHistory();
        // The seed URL goes through IDNUtils.encodeHostWithinURI before scraping starts.
        RVRDScrapper.start(IDNUtils.encodeHostWithinURI(m_seedURL), m_listener);
    }

    public void stopDiscovery(final boolean purge) {
        isRunning = false;
    }

    public boolean isRunning() {
        return isRunning;
    }
}

/*
 * Polls one router's statistics on a java.util.Timer thread and passes each scraped result to a
 * listener. start sets up SSLClient and then schedules RVRDServerTimer. Each run scrapes the stat
 * and neighbour URLs given to the constructor. The listener should be set before start: every
 * exception from a run is caught and printed, so a missing listener fails quietly. stop cancels
 * the timer.
 */
package com.talnoro.ghviewer.plugins.rvrd;

import com.talnoro.ghviewer.plugins.rvrd.util.RVRDScrapper;
import com.talnoro.ghviewer.plugins.rvrd.util.SSLClient;

import java.util.Timer;
import java.util.TimerTask;

import org.htmlparser.util.ParserException;

public class RouterConnection {

    private String m_statURL = null;
    private String m_neighbourURL = null;
    private IRVRDDataListener m_listener = null;
    private Timer m_timer = null;

    public RouterConnection(String url, String neighbourURL) {
        m_statURL = url;
        m_neighbourURL = neighbourURL;
    }

    public void start() {
        try {
            // A setup failure is only printed, and polling starts anyway.
            SSLClient.setup();
        } catch (Exception e) {
            e.printStackTrace();
        }
        m_timer = new Timer();
        // The first run starts at once, then runs follow every 5000 ms.
        m_timer.schedule(new RVRDServerTimer(m_statURL), (long)0, (long)5000);
    }

    public boolean stop() {
        if (m_timer != null) {
            m_timer.cancel();
            return true;
        }
        // This is reached only when start has never been called.
        return false;
    }

    public void setListener(IRVRDDataListener listener) {
        m_listener = listener;
    }

    class RVRDServerTimer extends TimerTask {

        String url;

        RVRDServerTimer(final String url) {
            this.url = url;
        }

        @Override
        public void run() {

            IRVRDData event = null;

            try {
                event = RVRDScrapper.getRouterStats(m_statURL, m_neighbourURL);
                m_listener.onData(event);
            } catch (ParserException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

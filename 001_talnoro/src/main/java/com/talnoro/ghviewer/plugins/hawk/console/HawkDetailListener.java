package com.talnoro.ghviewer.plugins.hawk.console;

import com.talnoro.ghviewer.plugins.hawk.detail.HawkDetailBasic;

/**
 * HawkAgentEnumerator passes a null p_detail when the whole tree was cleared or reloaded and
 * should be rebuilt.
 */
public interface HawkDetailListener {
    /**
     * The following method is called by whichever class is monitoring the
     * incoming stream of 'discovered' Hawk components.
     * 
     * @param p_detail
     *            the component which has changed
     */
    public void onDetailChange(HawkDetailBasic p_detail);
}

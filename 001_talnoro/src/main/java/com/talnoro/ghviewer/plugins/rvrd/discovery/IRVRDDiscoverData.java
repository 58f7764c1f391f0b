package com.talnoro.ghviewer.plugins.rvrd.discovery;

/**
 * Callback through which discovery reports new data, errors and completion.
 */
public interface IRVRDDiscoverData {

    public void onNewData(Object o);
    public void onError(Object o);
    public void onComplete(Object o);
}

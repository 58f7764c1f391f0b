/*
 * Callback through which router link readings arrive, one IRVRDData per call.
 */
package com.talnoro.ghviewer.plugins.rvrd;

public interface IRVRDDataListener {

    public void onData(IRVRDData p_data);

}

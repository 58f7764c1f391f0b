package com.talnoro.ghviewer.plugins.rvmsg.content;

import com.talnoro.a3.a3core.Message;

/**
 * Classes implementing this interface will be able to receive messages captured by the adapter.
 *
 */
public interface MessageItemListener {

	/**
	 * RVMSGDatasource only logs p_subsourceId and forwards p_msg as data.
	 */
	void onCaptureMessage(String p_subsourceId, Message p_msg);
	
}

package com.talnoro.a3.tibco.ems;

import com.talnoro.a3.jms.JMSTransportTemplate;
import com.talnoro.config.Config;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * <p>
 * Base implementation for EMS transport providers.
 * </p>
 */
public abstract class EMSTransportTemplate extends JMSTransportTemplate {
	public static final String TEMPLATE_ID = "EMS.transport.template";

	/**
	 * Lists one compiled type, the same one EMSTransportMessageFormatter reports.
	 */
	public Iterator getCompiledType() {
		ArrayList<String> items = new ArrayList<String>();
		items.add("EMS.jms.message");
		return items.iterator();
	}

	@Override
	public String getIconURL() {
		return "com/talnoro/tibco/16x16_tibcoemsdomain.png";
	}

	@Override
	public String getLongDescription(final Config cfg) {
		return getConnectionSpecificLongDescription(cfg);
	}

	/**
	 * Writes the "watchParticipate" key as EMSConstants.WATCH when watch is true, otherwise as
	 * PARTICIPATE.
	 */
	public void setConsumerType(Config cfg, boolean watch) {
		X_setConsumerType(cfg, watch);
	}

	/**
	 * Set the consumer type to watch or participate.
	 *
	 * @param cfg
	 * @param watch
	 *            true if this session is to be used as watch
	 */
	private void X_setConsumerType(Config cfg, boolean watch) {
		cfg.set("watchParticipate", X_getConsumerString(watch));
	}

	/**
	 * Get the consumer type string.
	 *
	 * @param watch
	 *            true if this session is to be used as watch
	 * @return the consumer type as a string
	 */
	private String X_getConsumerString(boolean watch) {
		return watch ? EMSConstants.WATCH : EMSConstants.PARTICIPATE;
	}
	
	@Override
	public EMSMessageHeaderReuseTransformer getTransformer() {
		return new EMSMessageHeaderReuseTransformer();
	}
}

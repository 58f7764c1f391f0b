/*
 * Message formatter with ID "EMS_JMS_Message" whose compiled type "EMS.jms.message" matches the
 * one listed by EMSTransportTemplate.
 */
package com.talnoro.a3.tibco.ems;

import com.talnoro.a3.a3core.AbstractMessageFormatter;

/**
 * <p>
 * Message formatter for JMS messages.
 * </p>
 */
public class EMSTransportMessageFormatter extends AbstractMessageFormatter {
	public static final String ID = "EMS_JMS_Message";

	@Override
	public String getCompiledType() {
		return "EMS.jms.message";
	}

	public String getDescription() {
		return "EMS";
	}

	@Override
	public String getID() {
		return ID;
	}

	@Override
	public boolean isDynamic() {
		return true;
	}
}

/*
 * Describes the IPAddress32 type as a string type that adds a fixed tip text, returned by getTip,
 * explaining the dotted address format.
 */
package com.talnoro.a3.tibco.rvutils.types.ipAddress32;

import com.talnoro.type.stringType.StringTypeInfo;

/**
 * Type description for IPAddress32 type. 
 */
public class IPAddress32TypeInfo extends StringTypeInfo {

	/**
	 * The tip only describes the expected format; nothing in this class checks values against it.
	 */
	public static final String IPADDRESS_TIP = "IPAddress is a 4 part dot separated set of numeric values between 0 and 255. For example '255.255.255.0'.";

	@Override
	public String getTip() {
		return IPADDRESS_TIP;
	}
}

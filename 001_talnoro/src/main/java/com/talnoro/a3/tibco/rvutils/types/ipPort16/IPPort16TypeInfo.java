/*
 * Describes the IPPort16 type as a string type that supplies a fixed tip text giving the allowed
 * port range.
 */
package com.talnoro.a3.tibco.rvutils.types.ipPort16;

import com.talnoro.type.stringType.StringTypeInfo;

/**
 * Type description for IPPort16 type. 
 */
public class IPPort16TypeInfo extends StringTypeInfo {

	public static final String IPPORT_TIP = "IPPort is an integer value between '0' and '65535'.";

	/**
	 * Replaces the inherited tip so each IPPort16 description shows this same constant.
	 */
	@Override
	public String getTip() {
		return IPPORT_TIP;
	}
}

/*
 * Converts a comma-separated server name list between Unicode and IDN-encoded host names,
 * returning the input unchanged when IDNUtils reports that no conversion is needed.
 */
package com.talnoro.a3.smartSockets;

import com.talnoro.utils.net.IDNUtils;

public class SSIDNHelper {

	public static String encodeHostsWithinServerNames(String serverNames){
		if (IDNUtils.canNoopEncode(serverNames)) return serverNames;
		return processHostsWithinServerNames(serverNames, true);
	}
	public static String decodeHostsWithinServerNames(String serverNames){
		if (IDNUtils.canNoopDecode(serverNames)) return serverNames;
		return processHostsWithinServerNames(serverNames, false);
	}

	private static String processHostsWithinServerNames(String serverNames, boolean encode){
		// Each entry is trimmed and any leading tcp: prefix is kept while only the host after it
		// is converted; entries are rejoined with bare commas, so " tcp:a, b" becomes tcp: plus
		// converted a, a comma, then converted b.
		String [] names = serverNames.split(",");

		StringBuilder sb = new StringBuilder();
		for (int i=0; i<names.length; i++) {
			String name = names[i].trim();
			if (name.startsWith("tcp:")){
				if (encode){
					name = "tcp:" + IDNUtils.encodeHost(name.substring("tcp:".length()));
				} else {
					name = "tcp:" + IDNUtils.decodeHost(name.substring("tcp:".length()));
				}
			} else {
				if (encode){
					name = IDNUtils.encodeHost(name);
				} else{
					name = IDNUtils.decodeHost(name);
				}
			}
			if (i>0) sb.append(",");
			sb.append(name);
		}
		return sb.toString();
	}

}

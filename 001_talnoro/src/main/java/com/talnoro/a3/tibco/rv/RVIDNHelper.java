/*
 * Converts internationalised host names inside RV daemon and network settings between Unicode and
 * encoded form through IDNUtils. Each public method returns its input unchanged when IDNUtils
 * reports no conversion is needed. Otherwise it rewrites only the host part: the middle field of a
 * colon-separated daemon value, or the first semicolon-separated field of a network value.
 */
package com.talnoro.a3.tibco.rv;

import com.talnoro.utils.net.IDNUtils;

public class RVIDNHelper {
	
	public static String encodeDaemonValue(String daemon) {

		if (IDNUtils.canNoopEncode(daemon)) {
			return daemon;
		}
		
		return processDaemonValue(daemon, true);
	}
	
	public static String decodeDaemonValue(String daemon) {

		if (IDNUtils.canNoopDecode(daemon)) {
			return daemon;
		}
		
		return processDaemonValue(daemon, false);
	}

	public static String encodeNetworkValue(String network) {

		if (IDNUtils.canNoopEncode(network)) {
			return network;
		}
		
		return processNetworkValue(network, true);
	}
	
	public static String decodeNetworkValue(String network) {

		if (IDNUtils.canNoopDecode(network)) {
			return network;
		}
		
		return processNetworkValue(network, false);
	}
	
	private static String processDaemonValue(String daemon, boolean encode) {
		
		if (daemon != null) {
			// Only a value with exactly three parts has its host rewritten. For example,
			// "tcp:myhost.local:7500" is converted, while "7500" or "tcp:7500" is returned
			// unchanged.
			String[] daemonParts = daemon.split(":");
			if (daemonParts.length == 3) {
				
				String host = daemonParts[1];
				
				// A host without a dot, such as a bare machine name, is kept as given.
				if (host.contains(".")) {
					if (encode) {
						host = IDNUtils.encodeHost(host);
					} else {
						host = IDNUtils.decodeHost(host);					
					}
				}
				
				StringBuilder nuDaemon = new StringBuilder();
				nuDaemon.append(daemonParts[0]).append(":").append(host).append(":").append(daemonParts[2]);

				daemon = nuDaemon.toString();
			}
		}
		
		return daemon;
	}
	
	private static String processNetworkValue(String network, boolean encode) {
		
		if (network != null) {
			// The remaining parts are joined back after the host unchanged. String.split drops
			// trailing empty parts, so for example "host;;" comes back as "host".
			String[] networkParts = network.split(";");
			
			String host = networkParts[0];
			
			if (host.contains(".")) {
				if (encode) {
					host = IDNUtils.encodeHost(host);
				} else {
					host = IDNUtils.decodeHost(host);					
				}
			}
			
			StringBuilder sb = new StringBuilder(host);
			for (int i = 1; i < networkParts.length; i++) {
				sb.append(";");
				sb.append(networkParts[i]);
			}
			network = sb.toString();
		}
		
		return network;
	}
}

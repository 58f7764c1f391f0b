/** Stand-in for the host viewer's UnitConstants: the units the datasources give their counters. */
package com.talnoro.ghviewer.api.unit;

public final class UnitConstants {

	public static final Unit UNIT_IP_ADDRESS = new Unit("IP address");
	public static final Unit UNIT_HOST = new Unit("host");
	public static final Unit UNIT_SECONDS_TOTAL = new Unit("seconds (total)");
	public static final Unit UNIT_MESSAGES = new Unit("messages");
	public static final Unit UNIT_PACKETS = new Unit("packets");
	public static final Unit UNIT_BYTES = new Unit("bytes");
	public static final Unit UNIT_BYTES_PER_SECOND = new Unit("bytes per second");
	public static final Unit UNIT_MESSAGES_PER_SECOND = new Unit("messages per second");
	public static final Unit UNIT_SECONDS = new Unit("seconds");
	public static final Unit UNIT_DATE = new Unit("date");
	public static final Unit UNIT_URL = new Unit("URL");
	public static final Unit UNIT_PACKETS_TOTAL = new Unit("packets (total)");
	public static final Unit UNIT_BYTES_TOTAL = new Unit("bytes (total)");

	private UnitConstants() {
	}
}

/*
 * Declares an empty interface with no methods, so implementing it requires nothing.
 */
package com.talnoro.a3.tibco.aeutils.adapter;

public interface StatsProvider {
}

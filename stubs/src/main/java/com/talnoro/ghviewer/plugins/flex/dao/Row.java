/** Stand-in for the host viewer's flex Row: one series of a flex Column (e.g. per agent and table index), a row of flex_row. */
package com.talnoro.ghviewer.plugins.flex.dao;

public class Row {

	final long m_id;

	Row(long id) {
		m_id = id;
	}
}

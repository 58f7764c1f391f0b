/** Stand-in for the host viewer's ISubsourceRow: one row of a subsource in a data item, filled counter by counter. */
package com.talnoro.ghviewer.api;

public interface ISubsourceRow {

	/** Sets the row's value of the counter (a String or a boxed number). */
	void addValue(String counterId, Object value);
}

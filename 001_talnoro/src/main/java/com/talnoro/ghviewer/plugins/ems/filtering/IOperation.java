package com.talnoro.ghviewer.plugins.ems.filtering;

/**
* This interface represents an operation which an EMS
* filter can use.
*
*/
public interface IOperation {

	/**
	 * Evaluates the operation. It tests the input against the filter value.
	 * @param input is the input to be tested
	 * @param filterValue is the value of the filter to test against
	 * @return true if input matches expected criteria, false otherwise
	 */
	public boolean evaluate(String input, String filterValue);

	/**
	 * Gets the operation ID for this operation
	 * @return the operation ID like "operation.startswith"
	 */
	public String getID();
	
	/**
	 * Human-readable name for display. Filters store the getID value, and OperationManager
	 * registers operations under that value.
	 */
	public String getFriendlyName();
}

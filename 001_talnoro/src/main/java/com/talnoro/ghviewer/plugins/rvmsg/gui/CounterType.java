package com.talnoro.ghviewer.plugins.rvmsg.gui;

/**
 * Counter Type class
 * Holds the string representation of the counter types
 * and matches them to their corresponding integer constant value.
 */
public class CounterType
{
	/**
	 * The numbers are not contiguous and are compared directly with FieldItem data types, so
	 * changing one changes how stored types are matched.
	 */
	public static final CounterType COUNTER_TYPE_INTEGER = new CounterType("Integer",0);
	public static final CounterType COUNTER_TYPE_REAL = new CounterType("Real",1);
	public static final CounterType COUNTER_TYPE_STRING = new CounterType("String",4);
	public static final CounterType COUNTER_TYPE_BOOLEAN = new CounterType("Boolean",8);
	public static final CounterType COUNTER_TYPE_DATETIME = new CounterType("Date/Time",2);
	public static final CounterType COUNTER_TYPE_INVALID = new CounterType("Invalid",-1);

	/**
	 * This order sets the combo order, making String the default choice. Date/Time and Invalid are
	 * absent, so they can never be picked or matched.
	 */
	public static final CounterType[] COUNTER_TYPES = {	COUNTER_TYPE_STRING,
														COUNTER_TYPE_INTEGER,
														COUNTER_TYPE_REAL,
														COUNTER_TYPE_BOOLEAN};


	public int m_counterVal;
	public String m_displayTxt;

	private CounterType(String displayTxt, int counterVal)
	{
		m_counterVal = counterVal; m_displayTxt = displayTxt;
	}


	/**
	 * Returns the string representation of this counter type.
	 */
	public String toString()
	{
		return m_displayTxt;
	}
}

/*
 * Each flag takes its own bit, and the flags are OR-ed into masks that the GUI passes to detail
 * nodes as filter arguments. Worked through, BASIC is 0x0001|0x0004|0x0020 = 0x0025, SELECTED adds
 * 0x0100, 0x8000 and 0x10000 to give 0x18125, and COUNTERS_AVAILABLE adds 0x1000 to give 0x1025.
 */
package com.talnoro.ghviewer.plugins.hawk.gui;

public class HawkFilterConstants {
	/**
	 * Zero sets no bit, so OR-ing it into a mask changes nothing.
	 */
	public static final int FLAG_NO_FILTER						= 0x0000;
	public static final int FLAG_HIDE_NON_OPEN_DATA				= 0x0001;
	public static final int FLAG_HIDE_METHOD_WITH_NO_RETURN		= 0x0004;
	public static final int FLAG_HIDE_INVOKE_TYPE_ASYNC			= 0x0008;
	public static final int FLAG_HIDE_INVOKE_TYPE_SYNC			= 0x0010;
	public static final int FLAG_HIDE_IMPACT_ACTION				= 0x0020;
	/**
	 * Hiding unselected and hiding selected are separate bits, so a mask can set either, both or
	 * neither.
	 */
	public static final int FLAG_HIDE_UNSELECTED				= 0x0100;
	public static final int FLAG_HIDE_SELECTED					= 0x0200;
	public static final int FLAG_HIDE_METHOD_RETURN				= 0x0400;
	public static final int FLAG_HIDE_METHOD_ARGUMENTS		 	= 0x0800;
	public static final int FLAG_HIDE_AGENTS_SELECTED			= 0x1000;
	public static final int FLAG_SHOW_MANDATORY			 		= 0x2000;
	public static final int FLAG_HIDE_MANDATORY			 		= 0x4000;
	public static final int FLAG_SHOW_MANDATORY_ONLY_WHEN_OTHERS_PRESENT			= 0x8000;
	/**
	 * At 0x10000 this flag sits above the low 16 bits, which an int still holds without overflow.
	 */
	public static final int FLAG_SHOW_ARGUMENTS			 		= 0x10000;
	
	/**
	 * Open data methods with a return value and no impact action.
	 */
	public static final int HAWK_GUI_FILTER_BASIC = 
		FLAG_HIDE_NON_OPEN_DATA | FLAG_HIDE_METHOD_WITH_NO_RETURN | FLAG_HIDE_IMPACT_ACTION;

	/**
	 * Simple filter for the selected methods
	 */
	public static final int HAWK_GUI_FILTER_SELECTED = HAWK_GUI_FILTER_BASIC | FLAG_HIDE_UNSELECTED
		| FLAG_SHOW_MANDATORY_ONLY_WHEN_OTHERS_PRESENT | FLAG_SHOW_ARGUMENTS; 
	
	/**
	 * Qualifications to view available counters
	 */
	public static final int HAWK_GUI_FILTER_COUNTERS_AVAILABLE = HAWK_GUI_FILTER_BASIC | FLAG_HIDE_AGENTS_SELECTED;
 
}

/*
 * Defines three display choices for how a parameter is collected: raw value, difference, and
 * difference as a rate. The instances hold only their label. The matching numeric ids 0 to 2 are
 * separate constants, and s_options lists the instances in that same order.
 */
package com.talnoro.ghviewer.plugins.hawk.gui;

import com.talnoro.tibco.nls.GHMessages;

import java.util.List;
import java.util.Vector;

public class ParamMenuOption {
	public static final int OPTION_SELECT_RAW_ID = 0;
	public static final int OPTION_SELECT_DIFFERENCE_ID = 1;
	public static final int OPTION_SELECT_DIFFERENCE_RATE_ID = 2;

	/**
	 * Static fields initialise in source order, so these three exist before the static block adds
	 * them; moving the block above them would add nulls.
	 */
	public static final ParamMenuOption OPTION_SELECT_RAW = new ParamMenuOption(GHMessages.ParamMenuOption_collectRawValue);
	public static final ParamMenuOption OPTION_SELECT_DIFFERENCE = new ParamMenuOption(GHMessages.ParamMenuOption_collectDifference);
	public static final ParamMenuOption OPTION_SELECT_DIFFERENCE_RATE = new ParamMenuOption(GHMessages.ParamMenuOption_collectDifferenceAsRate);
	
	private final String m_displayText;
	
	/**
	 * The list order follows the ids, so the option at index 0 is the one with id 0, and likewise
	 * for 1 and 2.
	 */
	private static List<ParamMenuOption> s_options = new Vector<ParamMenuOption>();
	
	static {
		s_options.add(OPTION_SELECT_RAW);
		s_options.add(OPTION_SELECT_DIFFERENCE);
		s_options.add(OPTION_SELECT_DIFFERENCE_RATE);
	}
	
	 public ParamMenuOption( String p_displayText )
	 {
		 m_displayText = (p_displayText);
	 }

	 /**
	  * Returning the label lets Swing lists and menus show the option's text directly; a null
	  * label makes this return null.
	  */
	 public String toString()
	 {
		 return m_displayText;
	 }
}

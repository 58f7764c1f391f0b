/*
 * Declares the icon constants for the tree's node kinds in closed and expanded form, and every one
 * of them is null. Four are blank finals filled in by the static block and the rest are set where
 * declared, so any caller reading an icon gets null.
 */
package com.talnoro.ghviewer.plugins.hawk.gui;

import javax.swing.ImageIcon;

public class ImageLoader {

	public static final ImageIcon ICON_AGENT_CLOSED = null;
	public static final ImageIcon ICON_AGENT_EXPAND = null;
	public static final ImageIcon ICON_MICROAGENT_CLOSED = null;
	public static final ImageIcon ICON_MICROAGENT_EXPAND = null;
	public static final ImageIcon ICON_METHOD_CLOSED = null;
	public static final ImageIcon ICON_METHOD_EXPAND = null;
	public static final ImageIcon ICON_GROUP_CLOSED = null;
	public static final ImageIcon ICON_GROUP_EXPAND = null;
	/**
	 * These four blank finals must be assigned exactly once, which the static block below does.
	 */
	public static final ImageIcon ICON_PARAM_CLOSED;
	public static final ImageIcon ICON_PARAM_EXPAND;
	public static final ImageIcon ICON_ARGUMENT_CLOSED;
	public static final ImageIcon ICON_ARGUMENT_EXPAND;
	public static final ImageIcon ICON_COMPOSITE_CLOSED = null;
	public static final ImageIcon ICON_COMPOSITE_EXPAND = null;

	static {
		ICON_PARAM_CLOSED = null;
		ICON_PARAM_EXPAND = null;
		ICON_ARGUMENT_CLOSED = null;
		ICON_ARGUMENT_EXPAND = null;
	}
	
}

package com.talnoro.ghviewer.plugins.hawk.detail;

import com.talnoro.tibco.nls.GHMessages;

/**
 * Used to determine how a method's subscriptions are set up.
 * DEFAULT_MODE indicates that the subscription occurs for all agents.
 * EXCLUSIVE_MODE indicates that the subscription occurs for all agents
 * EXCEPT the ones listed in its subscribed agent list. 
 * INCLUSIVE_MODE indicates that the subscription occurs for ONLY the
 * agents in its subscribed agent list.
 */
public class MethodSubscribeMode
{
	/**
	 * Each index equals the mode's position in m_modes, from 0 to 2.
	 */
	public static final int			DEFAULT_MODE_INDEX		= 0;
	public static final int			EXCLUSIVE_MODE_INDEX	= 1;
	public static final int			INCLUSIVE_MODE_INDEX	= 2;

	public static final String		DEFAULT_MODE_TEXT		= "DEFAULT_MODE";
	public static final String		EXCLUSIVE_MODE_TEXT		= "EXCLUSIVE_MODE";
	public static final String		INCLUSIVE_MODE_TEXT		= "INCLUSIVE_MODE";
	
	public static final String		DEFAULT_MODE_DESCRIPTION		= GHMessages.MethodSubscribeMode_allAgents;
	public static final String		EXCLUSIVE_MODE_DESCRIPTION		= GHMessages.MethodSubscribeMode_AllExceptMarkedAgents;
	public static final String		INCLUSIVE_MODE_DESCRIPTION		= GHMessages.MethodSubscribeMode_onlyForMarkedAgents;
	
	public static final MethodSubscribeMode	DEFAULT_MODE			= new MethodSubscribeMode( DEFAULT_MODE_INDEX, DEFAULT_MODE_TEXT, DEFAULT_MODE_DESCRIPTION );
	public static final MethodSubscribeMode	EXCLUSIVE_MODE			= new MethodSubscribeMode( EXCLUSIVE_MODE_INDEX, EXCLUSIVE_MODE_TEXT, EXCLUSIVE_MODE_DESCRIPTION );
	public static final MethodSubscribeMode	INCLUSIVE_MODE			= new MethodSubscribeMode( INCLUSIVE_MODE_INDEX, INCLUSIVE_MODE_TEXT, INCLUSIVE_MODE_DESCRIPTION );

	/**
	 * getModeFromText searches in this order; the mode texts are distinct, so the order does not
	 * change its result.
	 */
	private static final MethodSubscribeMode[] m_modes = new MethodSubscribeMode[]
	                  	                                 {
		DEFAULT_MODE,
		EXCLUSIVE_MODE,
		INCLUSIVE_MODE,
		                                                 };
	
	/**
	 * Gets a mode for the text representation of that mode.
	 * @param p_subscribeText	The text to be converted to a mode.
	 * @return	It returns the equivalent mode.
	 */
	public static MethodSubscribeMode	getModeFromText( String p_subscribeText )
	{
		// Matching ignores case, so "inclusive_mode" gives INCLUSIVE_MODE. Null or unknown text
		// gives DEFAULT_MODE, never null.
		if( p_subscribeText != null )
		{
			for( MethodSubscribeMode m_mode : m_modes )
			{
				if( m_mode.getModeText().equalsIgnoreCase( p_subscribeText ) == true )
				{
					return m_mode;
				}
			}
		}
		
		// Default to DEFAULT_MODE.
		return DEFAULT_MODE;
	}
	
	private final String	m_description;
	private final String 	m_modeText;
	private final int		m_modeIndex;
	
	/**
	 * Constructor.
	 * @param p_modeIndex	An index to indicate an order relationship between modes. (e.g can be used by widgets such as combo boxes and lists)
	 * @param p_modeText	A String containing the text that represents the state (e.g. DEFAULT_MODE)
	 * @param p_description	A String containing the description of this mode.
	 */
	private MethodSubscribeMode( int p_modeIndex, String p_modeText, String p_description )
	{
		// The constructor is private, so the three constants are the only instances and can be
		// compared with ==.
		m_description = p_description;
		m_modeIndex = p_modeIndex;
		m_modeText = p_modeText;
	}
	
	/**
	 * Gets the mode's index value.
	 * @return It returns a number indicating the state (e.g. 0 for DEFAULT_MODE)
	 */
	public int getModeIndex()
	{
		return m_modeIndex;
	}
	
	/**
	 * Gets the mode's text value.
	 * @return	It returns a String indicating the state (e.g. DEFAULT_MODE)
	 */
	public String getModeText()
	{
		return m_modeText;
	}
	
	/**
	 * Returns the mode's description.
	 */
	@Override
	public String toString()
	{
		// This returns the description, not the mode text; only getModeText is read back by
		// getModeFromText.
		return m_description;
	}
}

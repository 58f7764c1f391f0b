package com.talnoro.ghviewer.plugins.hawk.detail;

import com.talnoro.config.Config;

/**
 * HAWK detail that carries a selection flag.
 */
public class HawkDetailSelectable extends HawkDetailBasic
{
	public static final String	CONFIG_IS_SELECTED	= "isSelected";
	public static final String	CONFIG_SELECTABLE	= "selectable";
	
	private boolean	m_isSelected = false;
	
	public HawkDetailSelectable( HawkDetailBasic p_parent, Config p_config )
	{
		super( p_parent, p_config );
		// A config without the isSelected key loads as unselected.
		setSelected( p_config.getBoolean( CONFIG_IS_SELECTED, false ) );
	}
	
	protected HawkDetailSelectable( HawkDetailBasic p_parent, String p_name, String p_description )
	{
		super( p_parent, p_name, p_description );
	}

	@Override
	public void applySelectionToAllChildren( boolean p_selectionState, int p_filter )
	{
		// A detail the filter rejects keeps its current selection; only details that pass
		// doesFilterApply are changed.
		if( doesFilterApply( p_filter ) == false )
		{
			return;
		}
		
		setSelected( p_selectionState );
	}

	@Override
	public void applySelectionToCheckedCounters( boolean p_selection )
	{
		// State 2 is the checked state.
		if( getState() == 2 )
		{
			setSelected( p_selection );
		}
	}
	
	@Override
	public boolean doesFilterApply(int p_filter)
	{
		// Flag 256 keeps only selected details.
		if( isFilterFlagsSet( p_filter, 256 ) == true &&
			isSelected() == false )
		{
			return false;
		}
		
		// Flag 512 keeps only unselected details.
		if( isFilterFlagsSet( p_filter, 512 ) == true &&
		   	isSelected() == true )
		{
			return false;
		}
		
		// With both 256 and 512 set every detail is rejected; with neither set every detail
		// passes.
		return true;
	}
	
	@Override
	public Object get(int p_index, int p_filter)
	{
		// A selectable detail is a leaf: it has no children under any filter, so get always
		// returns null.
		return null;
	}
	
	@Override
	public int indexOf(Object p_child, int p_filter)
	{
		return 0;
	}
	
	@Override
	public int getNumOfChildren( int p_filter )
	{
		return 0;
	}
	
	@Override
	public String getDetailTypeName()
	{
		return CONFIG_SELECTABLE;
	}
	
	@Override
	public Config saveState( int p_filter )
	{
		if( isIndex() == true )
		{
			// Indexes are saved without any filter.
			p_filter = 0;
		}
		
		Config	detailState = super.saveState( p_filter );
		if( detailState != null )
		{
			// The parent's config is renamed so the saved name matches getDetailTypeName.
			detailState.setName( CONFIG_SELECTABLE );
			detailState.set( CONFIG_IS_SELECTED, isSelected() );
		}
		
		return detailState;
	}
	
	@Override
	protected void setChildrenState( int p_state, int p_filter )
	{
	}
	
	/**
	 * Indicates whether or not this object is selected.
	 * @return	A boolean indicating whether or not this object is selected.
	 */
	public boolean isSelected()
	{
		return m_isSelected;
	}
	
	/**
	 * Sets the selection flag.
	 * @param p_isSelected	A boolean indicating whether or not this object is selected.
	 */
	public void setSelected( boolean p_isSelected )
	{
		m_isSelected = p_isSelected;
	}
	
	/**
	 * Merges this object with the supplied selectable.
	 * Selections from merge detail will be applied to this detail.
	 * @param p_mergeDetail	The HawkDetailSelectable to be merged with.
	 */
	public void merge( HawkDetailSelectable p_mergeDetail )
	{
		// A merge can only turn selection on; merging an unselected detail leaves this detail's
		// flag as it was.
		super.merge( p_mergeDetail );

		// If the merge detail is selected, this detail becomes selected too.
		if( p_mergeDetail.isSelected() == true )
		{
			setSelected( true );
		}	
	}
}

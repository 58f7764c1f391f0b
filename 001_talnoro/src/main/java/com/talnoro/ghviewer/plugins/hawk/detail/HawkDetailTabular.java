package com.talnoro.ghviewer.plugins.hawk.detail;

import COM.TIBCO.hawk.talon.DataElement;
import COM.TIBCO.hawk.talon.TabularData;
import COM.TIBCO.hawk.talon.TabularDataDescriptor;

import com.talnoro.a3.a3core.Message;
import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.ghviewer.plugins.hawk.HawkPluginException;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * HAWK detail for tabular data, whose rows are identified by index values.
 */
public class HawkDetailTabular extends HawkDetailComposite
{
	public static final String	CONFIG_TABULAR		= "tabular";
	public static final String	CONFIG_INDEXES		= "indexes";
	public static final String	CONFIG_INDEX		= "index";
	
	private final List<String>	m_indexNames		= new Vector<>();
	
	public HawkDetailTabular( HawkDetailBasic p_parent, Config p_config )
	{
		super( p_parent, p_config );
		
		// Index names are read from the config; their values are appended
		// to the reference of each counter row.
		m_indexNames.clear();
		// Without an indexes child the list stays empty, and row references get no index suffix.
		Config	indexNameConfig = p_config.getChild( CONFIG_INDEXES );
		if( indexNameConfig != null )
		{
			Iterator<Config>	itr = indexNameConfig.getChildren().iterator();
			while( itr.hasNext() )
			{
				Config	indexConfig = itr.next();
				// Names are added in config order, which sets the order of the values appended to
				// each row reference.
				X_addIndexName( indexConfig.getString( "name" ) );
			}
		}
	}
	
	public HawkDetailTabular( HawkDetailBasic p_parent, TabularDataDescriptor p_descriptor )
	{
		super( p_parent, p_descriptor );
		
		// Index names come from the descriptor; their values are appended
		// to the reference of each counter row.
		m_indexNames.clear();
		String[]	indexNames = p_descriptor.getIndexNames();
		for( String indexName : indexNames )
		{			
			// Descriptor order sets the order of the values appended to each row reference.
			X_addIndexName( indexName );				

			// Set the index to always be subscribed.
			setParameterMandatory( indexName, true );
		}
	}

	@Override
	public List<Message> appendCounterData( List<Message> p_updateMsgs, Object p_updateData, String p_reference ) throws HawkPluginException
	{
		if( p_updateData == null )
		{
			throw new HawkPluginException( "No data returned from HAWK method invocation." );
		}
		
		if( !( p_updateData instanceof TabularData ) )
		{
			throw new HawkPluginException( "HawkDetailComposite::appendCounterData, update data is not CompositeData" );
		}
		
		TabularData	tabData = (TabularData)p_updateData;
		DataElement[][]	data = tabData.getAllDataElements();
		int	numRows = data.length;

		// Each row gets its own clones of the update messages, so the result holds rows times
		// messages, e.g. 3 rows and 2 messages give 6.
		if( numRows > 1 )
		{ 
			List<Message>	newMsgs = new Vector<Message>();
			List<Message>	clonedVector = new Vector<Message>();
			
			// The values of the index data elements are appended to the
			// reference for each counter row.
			for( int i = 0; i < numRows; ++ i )
			{
				String referenceText = p_reference + X_getIndexReferenceValues( data[ i ] );
				
				// Clearing the list that super returned does not affect newMsgs, because addAll
				// copied its elements.
				clonedVector.clear();
				for( Message updateMsg : p_updateMsgs )
				{
					Message cloneMsg = updateMsg.clone();
					clonedVector.add( cloneMsg );
				}
				
				clonedVector = super.appendCounterData( clonedVector, data[ i ], referenceText );
				newMsgs.addAll( clonedVector );
			}
			
			return newMsgs;
		}
		else if( numRows == 1 )
		{ 
			// A single row fills the original messages directly, without cloning.
			String referenceText = p_reference + X_getIndexReferenceValues( data[ 0 ] );			
			return super.appendCounterData( p_updateMsgs, data[ 0 ], referenceText );
		}
		
		// With no rows, the messages are returned unchanged.
		return p_updateMsgs;
	}
	
	/**
	 * Adds filter flag 0x2000 when flag 0x2000 is not set, flag 0x8000 is set
	 * and there are children.
	 */
	@Override
	public Object get( int p_index, int p_filter )
	{
		// 8192 is 0x2000, so when the flag is already set the filter passes through unchanged.
		if( isFilterFlagsSet( p_filter, 8192 ) == false )
		{ 
			// The child count is taken with the caller's filter, before 0x2000 is added.
			if( isFilterFlagsSet( p_filter, 32768 ) == true &&
			    super.getNumOfChildren( p_filter ) > 0 )
			{ 
				p_filter = p_filter | 0x2000;
			}
		}
		
		return super.get( p_index, p_filter );
	}
	
	/**
	 * Adds any index names to the returned config.
	 */
	@Override
	public Config saveState( int p_filter )
	{
		Config	tabularState = super.saveState( p_filter );
		if( tabularState != null )
		{
			tabularState.setName( CONFIG_TABULAR );
			
			int	numIndexes = m_indexNames.size();
			if( numIndexes > 0 )
			{
				// Save index names.
				Config	indexes = new SimpleXMLConfig( CONFIG_INDEXES );
				for( int i = 0; i < numIndexes; ++ i )
				{
 					Config	index = new SimpleXMLConfig( CONFIG_INDEX );
					// Saved under "name", the same key the config constructor reads, so saving and
					// loading keeps the names and their order.
					index.set( "name", m_indexNames.get( i ) );
					indexes.addChild( index );
				}

				tabularState.addChild( indexes );
			}
		}
		
		return tabularState;
	}
	
	@Override
	public String getDetailTypeName()
	{
		return CONFIG_TABULAR;
	}
	
	/**
	 * Adds filter flag 0x2000 under the same condition as get(int, int).
	 */
	@Override
	public int getNumOfChildren( int p_filter )
	{
		if( isFilterFlagsSet( p_filter, 8192 ) == false )
		{ 
			if( isFilterFlagsSet( p_filter, 32768 ) == true &&
			   super.getNumOfChildren( p_filter ) > 0 )
			{
				p_filter = p_filter | 0x2000;
			}
		}
			
		return super.getNumOfChildren( p_filter );
	}
	
	/**
	 * Adds filter flag 0x2000 under the same condition as get(int, int).
	 */
	@Override
	public int indexOf( Object p_child, int p_filter )
	{
		if( isFilterFlagsSet( p_filter, 8192 ) == false )
		{ 
			if( isFilterFlagsSet( p_filter, 32768 ) == true &&
			   super.getNumOfChildren( p_filter ) > 0 )
			{
				p_filter = p_filter | 0x2000;
			}
		}
		
		return super.indexOf( p_child, p_filter );
	}
	
	@Override
	public boolean matches( HawkDetailBasic p_testDetail )
	{
		// Only another tabular detail can match, and it must also pass the superclass test.
		if( p_testDetail instanceof HawkDetailTabular )
		{ 
			if( super.matches( p_testDetail ) )
			{ 
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Adds a name to the index name list.
	 * @param p_indexName	The index name to add.
	 */
	private void X_addIndexName( String p_indexName )
	{
		m_indexNames.add( p_indexName );
	}
	
	/**
	 * Gets a formatted string containing DataElements that represent
	 * indexes. This string is appended to the string that identifies
	 * a counter row.
	 * @param elements	The data elements of a row.
	 */
	private String X_getIndexReferenceValues( DataElement[] elements )
	{
		// Matching ignores case and the first matching element wins. For index names "a" and "b"
		// with row values 1 and x, this gives "|1|x". An index name with no matching element adds
		// nothing.
		String	reference = "";
		
		for( String indexName : m_indexNames )
		{
			for( DataElement element : elements )
			{
				if( element.getName().equalsIgnoreCase( indexName ) == true )
				{
					reference = reference + "|" + element.getValue().toString();
					break;
				}
			}
		}
		
		return reference;
	}
}

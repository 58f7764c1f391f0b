/*
 * Mutable pair of a design-time library alias and the ResourceReference that links it to a
 * resource. BWProjectEditableResource saves, restores and deduplicates these pairs by alias.
 */
package com.talnoro.tibco.bw.editableresource;

import com.talnoro.ghTester.gui.ResourceReference;

public class DesignTimeLibraryRef {
	private String m_alias;
	private ResourceReference m_ref;
	
	public DesignTimeLibraryRef(String alias, ResourceReference ref){
		m_alias = alias;
		m_ref = ref;
	}
	
	public String getAlias(){
		return m_alias;
	}
	
	public ResourceReference getRef(){
		return m_ref;
	}
	
	public void setAlias(String alias){
		m_alias = alias;
	}
	
	public void setRef(ResourceReference ref){
		m_ref = ref;
	}
}

package com.talnoro.ghviewer.plugins.hawk.detail;

import COM.TIBCO.hawk.talon.MethodDescriptor;

/**
 * A filter used to determine whether or not to subscribe
 * to a particular MethodDescriptor
 */
public interface MethodDescriptorFilter
{
	/**
	 * Returns whether or not the specific MethodDescriptor is included.
	 * @param p_methodDescriptor	The MethodDescriptor whose result is checked.
	 * @return	It returns a boolean indicating whether or not the supplied MethodDescriptor is included.
	 */
	public boolean	isIncluded( MethodDescriptor p_methodDescriptor );
}

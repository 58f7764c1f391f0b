/*
 * Registers the AE type set with the framework's type system. getTypes supplies the AE scalar
 * types together with the unsigned, void, interval, any and fixed types. getMessageFormatterID
 * names the formatter these types belong to, and getTypeMapper supplies AETypeMapper for turning
 * native types into AE ones.
 */
package com.talnoro.a3.tibco.aeutils;

import com.talnoro.a3.tibco.aeutils.type.interval.IntervalType;
import com.talnoro.a3.tibco.aeutils.type.unsigned.UnsignedByteType;
import com.talnoro.a3.tibco.aeutils.type.unsigned.UnsignedIntType;
import com.talnoro.a3.tibco.aeutils.type.unsigned.UnsignedLongType;
import com.talnoro.a3.tibco.aeutils.type.unsigned.UnsignedShortType;
import com.talnoro.a3.tibco.aeutils.type.void1.VoidType;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.type.AbstractTypePlugin;
import com.talnoro.type.Type;
import com.talnoro.type.TypeMapper;

import java.util.HashSet;
import java.util.Set;

/**
 * The AE type plugin.
 *
 */
public class DefaultAETypePlugin extends AbstractTypePlugin {
    /**
     * The formatter id comes from the localised message bundle, and getMessageFormatterID returns
     * it.
     */
    public static final transient String FORMATTER_ID = GHMessages.DefaultAETypePlugin_tibcoActEnterprise;

    /**
     * @see com.talnoro.type.TypePlugin#getTypes()
     */
    @Override
	public Set<Type> getTypes() {
        // A new HashSet is built on each call, so callers may change the returned set without
        // affecting later calls, and an instance added twice would appear only once.
        Set<Type> list=new HashSet<Type>();
        list.add(AEConstants.AESTRING_INSTANCE);
        list.add(AEConstants.AEBINARY_INSTANCE);
        list.add(AEConstants.AEBOOLEAN_INSTANCE);
        list.add(AEConstants.AEBYTE1_INSTANCE);
        list.add(AEConstants.AECHAR1_INSTANCE);
        list.add(AEConstants.AECHAR_INSTANCE);
        list.add(AEConstants.AECHARN_INSTANCE);
        list.add(AEConstants.AEDATE_INSTANCE);
        list.add(AEConstants.AEDATETIME_INSTANCE);
        list.add(AEConstants.AETIME_INSTANCE);
        list.add(AEConstants.AEBYTE_INSTANCE);
        list.add(AEConstants.AESHORT_INSTANCE);
        list.add(AEConstants.AEINT_INSTANCE);
        list.add(AEConstants.AELONG_INSTANCE);
        list.add(AEConstants.AEDOUBLE_INSTANCE);
        list.add(AEConstants.AEFLOAT_INSTANCE);
        // The unsigned, void and interval types come from their own classes rather than from
        // AEConstants.
        list.add(UnsignedByteType.INSTANCE);
        list.add(UnsignedShortType.INSTANCE);
        list.add(UnsignedIntType.INSTANCE);
        list.add(UnsignedLongType.INSTANCE);
        list.add(VoidType.INSTANCE);
        list.add(IntervalType.INSTANCE);
        list.add(AEConstants.AEANY_INSTANCE);
        list.add(AEConstants.AEFIXED_INSTANCE);
        return list;
    }

    /**
     * @see com.talnoro.type.TypePlugin#getMessageFormatterID()
     */
    @Override
	public String getMessageFormatterID() {
            return FORMATTER_ID;
        }

    /**
     * @see com.talnoro.type.AbstractTypePlugin#getTypeMapper()
     */
    @Override
    public TypeMapper getTypeMapper() {
        // A fresh mapper is returned each time; AETypeMapper holds no fields, so any instance
        // behaves the same.
        return new AETypeMapper();
    }
}

/*
 * Declares named aliases of the native types, such as Int4 over int and Real8 over double, and
 * returns them as the type set for this plugin's formatter ID. Each alias is created once in a
 * static field, so every call to getTypes hands out the same Type objects, packed into a new
 * HashSet each time. The set also takes in the binary type defined by the RV type plugin, which
 * this class does not declare itself.
 */
package com.talnoro.a3.smartSockets.schema.types;

import com.talnoro.a3.tibco.rv.RVTypePlugin;
import com.talnoro.type.AbstractTypePlugin;
import com.talnoro.type.NativeTypes;
import com.talnoro.type.Type;

import java.util.HashSet;
import java.util.Set;

public class SSTypePlugin extends AbstractTypePlugin {
    /**
     * Bool, GUID and MsgID have no separate public name constants except MsgID; GUID and MsgID
     * both alias the byte array type and differ only by name.
     */
    public static final Type BOOLEAN_TYPE = NativeTypes.BOOLEAN.createAlias("Bool"); //$NON-NLS-1$
    public static final Type GUID_TYPE= NativeTypes.BYTE_ARRAY.createAlias("GUID"); //$NON-NLS-1$
    public static final String MSG_ID_TYPE_NAME = "MsgID"; //$NON-NLS-1$
    public static final Type MSGID_TYPE= NativeTypes.BYTE_ARRAY.createAlias(MSG_ID_TYPE_NAME);

    public static final String DATETIME_TYPE_NAME = "Timestamp"; //$NON-NLS-1$
    public static final Type DATETIME_TYPE = NativeTypes.DATETIME.createAlias(DATETIME_TYPE_NAME);
    public static final String REAL4_TYPE_NAME = "Real4"; //$NON-NLS-1$
    public static final Type REAL4_TYPE = NativeTypes.FLOAT.createAlias(REAL4_TYPE_NAME);
    public static final String TYPE_NAME_REAL8 = "Real8"; //$NON-NLS-1$
    public static final Type REAL8_TYPE = NativeTypes.DOUBLE.createAlias(TYPE_NAME_REAL8);
    public static final String BYTE_TYPE_NAME  = "Byte"; //$NON-NLS-1$
    public static final Type BYTE_TYPE= NativeTypes.BYTE.createAlias(BYTE_TYPE_NAME);
    public static final String LONG_TYPE_NAME =  "Int8"; //$NON-NLS-1$
    public static final Type LONG_TYPE= NativeTypes.LONG.createAlias(LONG_TYPE_NAME);
    public static final String SHORT_TYPE_NAME = "Int2"; //$NON-NLS-1$
    public static final Type SHORT_TYPE= NativeTypes.SHORT.createAlias(SHORT_TYPE_NAME);
    public static final String INT_TYPE_NAME = "Int4"; //$NON-NLS-1$
    public static final Type INT_TYPE= NativeTypes.INT.createAlias(INT_TYPE_NAME);
    public static final String CHAR_TYPE_NAME = "Char"; //$NON-NLS-1$
    public static final Type CHAR_TYPE= NativeTypes.CHAR.createAlias(CHAR_TYPE_NAME);
    public static final String STR_TYPE_NAME = "Str"; //$NON-NLS-1$
    public static final String UTF8_TYPE_NAME = "UTF8"; //$NON-NLS-1$
    public static final Type UTF8_TYPE= NativeTypes.STRING.createAlias(UTF8_TYPE_NAME);
    public static final String XML_TYPE_NAME = "XML"; //$NON-NLS-1$
    public static final Type XML_TYPE= NativeTypes.STRING.createAlias(XML_TYPE_NAME);

    /**
     * Str, UTF8 and XML all alias the native string type, so their values share one representation
     * and are told apart only by alias name.
     */
    public static final Type STR_TYPE= NativeTypes.STRING.createAlias(STR_TYPE_NAME);



    @Override
    public String getMessageFormatterID() {
        return "SmartSockets types"; //$NON-NLS-1$
    }

    @Override
    public Set<Type> getTypes() {
        // A new set is built on each call, so a caller can change it without affecting other
        // callers; a HashSet keeps no order and would drop a duplicate add.
        Set<Type> list = new HashSet<Type>();

        list.add(RVTypePlugin.BINARY_TYPE);
        list.add(BOOLEAN_TYPE);
        list.add(BYTE_TYPE);
        list.add(CHAR_TYPE);
        list.add(GUID_TYPE);
        list.add(SHORT_TYPE);
        list.add(INT_TYPE);
        list.add(LONG_TYPE);
        list.add(MSGID_TYPE);
        list.add(REAL4_TYPE);
        list.add(REAL8_TYPE);
        list.add(STR_TYPE);

        // Every alias declared above is added here, together with the RV binary type, making
        // fifteen entries in all.
        list.add(DATETIME_TYPE);

        list.add(UTF8_TYPE);
        list.add(XML_TYPE);

        return list;
    }
}

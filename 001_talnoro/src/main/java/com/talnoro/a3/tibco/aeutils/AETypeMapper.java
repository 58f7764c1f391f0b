/*
 * Translates a native framework type into the matching AE scalar type, looked up by its path in
 * the shared TypeManager.INSTANCE registry. DefaultAETypePlugin hands this mapper out from
 * getTypeMapper.
 */
package com.talnoro.a3.tibco.aeutils;

import com.talnoro.type.NativeTypes;
import com.talnoro.type.Type;
import com.talnoro.type.TypeManager;
import com.talnoro.type.TypeMapper;

public class AETypeMapper implements TypeMapper {

    @Override
	public Type mapType(Type type) {
        // Types whose name already lies under the AE scalar path are returned unchanged, so
        // mapping an AE type a second time does nothing.
        if (!type.getName().startsWith("/tibco/public/scalar/ae/")) {
            //check for a match
            if (type.getType() == NativeTypes.STRING.getType()) {
                // The native type id is compared with each NativeTypes constant in turn and the
                // first match wins; for example, string maps to the AE string type and int maps to
                // i4.
                return TypeManager.INSTANCE.getType("/tibco/public/scalar/ae/string");
            }
            else if (type.getType() == NativeTypes.BYTE_ARRAY.getType()) {
                return TypeManager.INSTANCE.getType("/tibco/public/scalar/ae/binary");
            }
            else if (type.getType() == NativeTypes.BOOLEAN.getType()) {
            	// Boolean is looked up by the name of AEConstants.AEBOOLEAN_INSTANCE rather than
            	// by a literal path, so it follows whatever name that constant carries.
            	return TypeManager.INSTANCE.getType(AEConstants.AEBOOLEAN_INSTANCE.getName());
            }
            else if (type.getType() == NativeTypes.BYTE.getType()) {
                return TypeManager.INSTANCE.getType("/tibco/public/scalar/ae/i1");
            }
            else if (type.getType() == NativeTypes.CHAR.getType()) {
                return TypeManager.INSTANCE.getType("/tibco/public/scalar/ae/char.1");
            }
            else if (type.getType() == NativeTypes.DATE.getType()) {
                return TypeManager.INSTANCE.getType("/tibco/public/scalar/ae/date");
            }
            else if (type.getType() == NativeTypes.DATETIME.getType()) {
                return TypeManager.INSTANCE.getType("/tibco/public/scalar/ae/dateTime");
            }
            else if (type.getType() == NativeTypes.TIME.getType()) {
                return TypeManager.INSTANCE.getType("/tibco/public/scalar/ae/time");
            }
            else if (type.getType() == NativeTypes.SHORT.getType()) {
                return TypeManager.INSTANCE.getType("/tibco/public/scalar/ae/i2");
            }
            else if (type.getType() == NativeTypes.INT.getType()) {
                return TypeManager.INSTANCE.getType("/tibco/public/scalar/ae/i4");
            }
            else if (type.getType() == NativeTypes.LONG.getType()) {
                return TypeManager.INSTANCE.getType("/tibco/public/scalar/ae/i8");
            }
            else if (type.getType() == NativeTypes.FLOAT.getType()) {
                return TypeManager.INSTANCE.getType("/tibco/public/scalar/ae/r4");
            }
            else if (type.getType() == NativeTypes.DOUBLE.getType()) {
                return TypeManager.INSTANCE.getType("/tibco/public/scalar/ae/r8");
            }
            else if (type.getType() == NativeTypes.XML.getType()) {
                // XML has no AE scalar of its own here and shares the string type with plain
                // strings.
                return TypeManager.INSTANCE.getType("/tibco/public/scalar/ae/string");
            }
            else if (type.getType() == NativeTypes.OBJECT.getType()) {
                return TypeManager.INSTANCE.getType("/tibco/public/scalar/ae/any");
            }
        }
		// This is reached for AE types and for any native type not listed above, such as a message
		// type, which then passes through as is.
		return type;
	}
}

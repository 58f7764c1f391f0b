package com.talnoro.type;

import java.util.Set;

/**
 * Stand-in for the host tool's type extension: the types a plug-in adds, the formatter they belong
 * to and how the host's types map onto that formatter's.
 */
public interface TypePlugin {

	String EXTENSION_POINT_ID = "com.talnoro.type.plugin";

	Set<Type> getTypes();

	String getMessageFormatterID();

	TypeMapper getTypeMapper();
}

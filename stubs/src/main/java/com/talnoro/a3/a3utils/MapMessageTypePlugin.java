/** Stand-in for the host tool's type extension of Map messages. */
package com.talnoro.a3.a3utils;

import java.util.Set;

import com.talnoro.type.NativeTypes;
import com.talnoro.type.Type;

public abstract class MapMessageTypePlugin extends MessageTypePlugin {

	@Override
	public Set<Type> getTypes() {
		return X_types(NativeTypes.STRING, NativeTypes.INT, NativeTypes.BYTE_ARRAY, NativeTypes.OBJECT);
	}
}

/** Stand-in for the host tool's type extension of Bytes messages. */
package com.talnoro.a3.a3utils;

import java.util.Set;

import com.talnoro.type.NativeTypes;
import com.talnoro.type.Type;

public abstract class BytesMessageTypePlugin extends MessageTypePlugin {

	@Override
	public Set<Type> getTypes() {
		return X_types(NativeTypes.BYTE_ARRAY);
	}
}

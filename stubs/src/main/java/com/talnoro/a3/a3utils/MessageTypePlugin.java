/** Stand-in for the host tool's base of the type extensions of a message kind: the types a body field of that kind may have; any other type maps to a string. */
package com.talnoro.a3.a3utils;

import java.util.Set;

import com.talnoro.type.AbstractTypePlugin;
import com.talnoro.type.NativeTypes;
import com.talnoro.type.TypeMapper;

public abstract class MessageTypePlugin extends AbstractTypePlugin {

	@Override
	public TypeMapper getTypeMapper() {
		return type -> getTypes().contains(type) ? type : NativeTypes.STRING.getInstance();
	}

	protected static Set<com.talnoro.type.Type> X_types(NativeTypes... types) {
		Set<com.talnoro.type.Type> set = new java.util.LinkedHashSet<com.talnoro.type.Type>();
		for (NativeTypes t : types) {
			set.add(t.getInstance());
		}
		return set;
	}
}

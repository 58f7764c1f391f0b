package com.talnoro.a3.tibco.aeutils.type.fixed;

import com.talnoro.type.Type;
import com.talnoro.type.TypeInfo;
import com.talnoro.type.doubleType.DoubleTypeInfo;
import com.talnoro.type.stringType.StringType;

/**
 * Fixed point number type (fixed.m.n), where m is the number of digits before the decimal
 * place and n is the number after it.
 * <p>
 * The value is held as a string, with double type info used for editing.
 */
public class FixedType extends StringType {

	/**
	 * The literal m and n stay in the name, so one instance serves every digit count:
	 * '/tibco/public/scalar/ae/fixed.m.n'.
	 */
	public static final String FIXED = "fixed.m.n";
	private static final Type S_instance = new FixedType();

	private FixedType() {
		this.setName("/tibco/public/scalar/ae/" + FIXED);
	}

	public static Type getInstance() {
		return S_instance;
	}

	@Override
	protected TypeInfo createTypeInfoInstance() {
		return new DoubleTypeInfo();
	}
}

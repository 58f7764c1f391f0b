/**
 * Stand-in for the TIBCO AE SDK's MPrimitiveClassDescription: a scalar class
 * "/tibco/public/scalar/ae/<type>". The types and the Java class each holds: string, char.n and
 * char.<n> String; char and char.1 Character; boolean Boolean; i1 and ui1 Byte; i2 and ui2 Short;
 * i4 and ui4 Integer; i8 and ui8 Long (the unsigned ones not negative); r4 Float; r8 Double;
 * binary byte[]; date, time and dateTime java.util.Date; fixed.<m>.<n> BigDecimal; interval
 * MInterval; assocList MAssocList; any whatever it is given; void nothing. A value is converted to
 * that class from a number, or from its text (base64 for binary, ISO-8601 instant for dates).
 */
package com.tibco.sdk.metadata;

import com.tibco.sdk.MInvalidInputException;

import java.math.BigDecimal;
import java.time.Instant;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MPrimitiveClassDescription extends MClassDescription {
	static final String SCALAR = "/tibco/public/scalar/ae/";
	private static final String[] BUILT_IN = {"string", "char", "char.1", "char.n", "boolean", "i1", "i2", "i4", "i8", "ui1", "ui2", "ui4", "ui8",
		"r4", "r8", "binary", "date", "time", "dateTime", "interval", "any", "void", "assocList"};
	private static final Map<String, MPrimitiveClassDescription> s_types = new HashMap<String, MPrimitiveClassDescription>();

	public static final MPrimitiveClassDescription m_any = forName(SCALAR + "any");

	private final MDataType m_dataType;

	private MPrimitiveClassDescription(String type) {
		super(SCALAR + type);
		m_dataType = new MDataType(type);
	}

	@Override
	public MDataType getDataType() {
		return m_dataType;
	}

	/** The primitive of that full name, or null; fixed.<m>.<n> and char.<n> are made on demand. */
	static synchronized MPrimitiveClassDescription forName(String fullName) {
		if (fullName == null || !fullName.startsWith(SCALAR)) {
			return null;
		}
		String type = fullName.substring(SCALAR.length());
		if (s_types.get(type) == null && (Arrays.asList(BUILT_IN).contains(type) || type.startsWith("fixed.") || type.startsWith("char."))) {
			s_types.put(type, new MPrimitiveClassDescription(type));
		}
		return s_types.get(type);
	}

	@Override
	Object accept(Object value) throws MInvalidInputException {
		String type = m_dataType.getName();
		if (value == null || type.equals("any")) {
			return value;
		}
		if (value instanceof MData && !type.equals("assocList")) {
			throw new MInvalidInputException("A data object is not a " + getFullName());
		}
		try {
			switch (type) {
			case "void":
				throw new MInvalidInputException("void holds no value");
			case "assocList":
				return super.accept(value);
			case "boolean":
				if (value instanceof String && (value.equals("true") || value.equals("false"))) {
					return Boolean.valueOf((String) value);
				}
				return (Boolean) value;
			case "i1":
				return Byte.valueOf((byte) X_integral(value, Byte.MIN_VALUE, Byte.MAX_VALUE));
			case "ui1":
				return Byte.valueOf((byte) X_integral(value, 0, Byte.MAX_VALUE));
			case "i2":
				return Short.valueOf((short) X_integral(value, Short.MIN_VALUE, Short.MAX_VALUE));
			case "ui2":
				return Short.valueOf((short) X_integral(value, 0, Short.MAX_VALUE));
			case "i4":
				return Integer.valueOf((int) X_integral(value, Integer.MIN_VALUE, Integer.MAX_VALUE));
			case "ui4":
				return Integer.valueOf((int) X_integral(value, 0, Integer.MAX_VALUE));
			case "i8":
				return Long.valueOf(X_integral(value, Long.MIN_VALUE, Long.MAX_VALUE));
			case "ui8":
				return Long.valueOf(X_integral(value, 0, Long.MAX_VALUE));
			case "r4":
				return Float.valueOf(value instanceof Number ? ((Number) value).floatValue() : Float.parseFloat(((String) value).trim()));
			case "r8":
				return Double.valueOf(value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(((String) value).trim()));
			case "binary":
				return value instanceof byte[] ? value : Base64.getMimeDecoder().decode((String) value);
			case "date":
			case "time":
			case "dateTime":
				if (value instanceof Number) {
					return new Date(((Number) value).longValue());
				}
				return value instanceof Date ? value : Date.from(Instant.parse(((String) value).trim()));
			case "interval":
				if (value instanceof Number) {
					return new MInterval(((Number) value).longValue());
				}
				return value instanceof MInterval ? value : new MInterval((String) value);
			case "char":
			case "char.1":
				if (value instanceof String && ((String) value).length() == 1) {
					return Character.valueOf(((String) value).charAt(0));
				}
				return (Character) value;
			default:
				if (type.startsWith("fixed.")) {
					return value instanceof BigDecimal ? value : new BigDecimal(value.toString().trim());
				}
				return value instanceof byte[] ? new String((byte[]) value) : value.toString();
			}
		} catch (RuntimeException e) {
			throw new MInvalidInputException("\"" + value + "\" (" + value.getClass().getName() + ") is not a " + getFullName());
		}
	}

	/** A whole number in [min, max], from a Number or its text. */
	private static long X_integral(Object value, long min, long max) {
		long number = new BigDecimal(value instanceof Number ? value.toString() : ((String) value).trim()).longValueExact();
		if (number < min || number > max) {
			throw new ArithmeticException("out of range");
		}
		return number;
	}
}

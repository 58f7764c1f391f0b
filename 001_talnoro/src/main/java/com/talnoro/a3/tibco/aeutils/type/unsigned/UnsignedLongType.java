/*
 * Converts input through the native long type, checks it against MIN_VALUE and MAX_VALUE, and
 * returns the Long itself. The type is registered as an alias of the native long type. Its
 * description is formatted from the same public constants the check uses.
 */
package com.talnoro.a3.tibco.aeutils.type.unsigned;

import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.type.NativeTypes;
import com.talnoro.type.Type;
import com.talnoro.type.spi.LongType;

import java.text.MessageFormat;
import java.text.ParseException;

/**
 * A type representation for unsigned longs. Unsigned longs are accepted as
 * longs in the range of 0 to 9223372036854775807. The returned {@link Object}
 * from this type is a {@link Long}.
 */
public class UnsignedLongType extends LongType {

    /**
     * These public constants feed both the registered description and the range check in valueOf.
     */
    public static final String UNSIGNED_LONG = "ui8";
    public static final long MAX_VALUE = 9223372036854775807L;
    public static final long MIN_VALUE = 0;

    /**
     * Builds the Unsigned Long instance.
     */
    public static final Type INSTANCE = NativeTypes.LONG.createAlias("/tibco/public/scalar/ae/ui8",
    										  new UnsignedLongType(),
    										  MessageFormat.format(GHMessages.UnsignedLongType_longRangeDescript,
    										    new Object[] {
                                                                      UNSIGNED_LONG,
                                                                      Long.valueOf(MIN_VALUE),
                                                                      Long.valueOf(MAX_VALUE), UNSIGNED_LONG } ) );

    /**
     * Any conversion error, non-Long result or out-of-range value becomes a ParseException
     * carrying the type's tip, and the original message is dropped. MAX_VALUE equals the largest
     * long, so in effect only negative values are rejected. For example, -5 is rejected and 7
     * returns Long 7.
     */
    @Override
	public Object valueOf(Type type, Object input, boolean fromUser) throws ParseException {
        try {
            Type t = NativeTypes.LONG.getInstance();
            input = t.valueOf(input);
            Long l = (Long) input;
            // The bounds are compared through boxed Long.compareTo, which gives the same order as
            // comparing the primitive values.
            if ((l.compareTo(new Long(MIN_VALUE)) < 0)
                || (l.compareTo(new Long(MAX_VALUE)) > 0)) {
                throw new ParseException(type.getTypeInfo().getTip(), 0);
            } else {
                return l;
            }
        } catch (ClassCastException cce) {
            throw new ParseException(type.getTypeInfo().getTip(), 0);
        } catch (ParseException pe) {
            throw new ParseException(type.getTypeInfo().getTip(), 0);
        }
    }
}

/*
 * Converts input through the native int type, checks it against MIN_VALUE and MAX_VALUE, and
 * returns the Integer itself. The type is registered as an alias of the native int type. Its
 * description is formatted from the same constants the check uses.
 */
package com.talnoro.a3.tibco.aeutils.type.unsigned;

import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.type.NativeTypes;
import com.talnoro.type.Type;
import com.talnoro.type.spi.IntType;

import java.text.MessageFormat;
import java.text.ParseException;

/**
 * A type representation for unsigned ints. Unsigned integers are accepted as
 * ints in the range of 0 to 2147483647. The returned {@link Object} from this
 * type is an {@link Integer}.
 */
public class UnsignedIntType extends IntType {

    /**
     * These constants feed both the registered description and the range check, so changing them
     * keeps the two in step.
     */
    private static final String UNSIGNED_INT = "ui4";
    private static final int MAX_VALUE = 2147483647;
    private static final int MIN_VALUE = 0;

    /** Singleton instance of this type.  */
    public static final Type INSTANCE = NativeTypes.INT.createAlias("/tibco/public/scalar/ae/ui4", new UnsignedIntType(),
                                            MessageFormat.format(GHMessages.UnsignedIntType_intRangeDescript,
                                                 new Object[] {
                                                                  UNSIGNED_INT,
                                                                  Integer.valueOf(MIN_VALUE), Integer.valueOf(MAX_VALUE),
                                                                  UNSIGNED_INT } ) );

    /**
     * Any conversion error, non-Integer result or out-of-range value becomes a ParseException
     * carrying the type's tip, and the original message is dropped. MAX_VALUE equals the largest
     * int, so in effect only negative values are rejected. For example, -1 is rejected and 42
     * returns Integer 42.
     */
    @Override
    public Object valueOf(Type type, Object input, boolean fromUser) throws ParseException {
        try {
        	Type t = NativeTypes.INT.getInstance();
        	input = t.valueOf(input);
            Integer val = (Integer) input;
            if (val.intValue() < MIN_VALUE || val.intValue() > MAX_VALUE) {
                throw new ParseException(type.getTypeInfo().getTip(), 0);
            } else {
                return val;
            }
        } catch (ClassCastException cce) {
            throw new ParseException(type.getTypeInfo().getTip(), 0);
        } catch (ParseException pe) {
            throw new ParseException(type.getTypeInfo().getTip(), 0);
        }
    }
}

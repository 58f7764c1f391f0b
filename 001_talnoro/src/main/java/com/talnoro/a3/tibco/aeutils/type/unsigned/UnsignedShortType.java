/*
 * Converts input through the native int type, checks it against MIN_VALUE and MAX_VALUE, and
 * narrows it to a Short. The type is registered as an alias of the native short type. Its
 * description is formatted from the same constants the check uses.
 */
package com.talnoro.a3.tibco.aeutils.type.unsigned;

import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.type.NativeTypes;
import com.talnoro.type.Type;
import com.talnoro.type.spi.ShortType;

import java.text.MessageFormat;
import java.text.ParseException;

/**
 * A type representation for unsigned shorts. Unsigned shorts are accepted as
 * integers in the range of 0 to 32767. The returned {@link Object} from this
 * type is a {@link Short}.
 */
public class UnsignedShortType extends ShortType {

    /**
     * These constants feed both the registered description and the range check, so changing them
     * keeps the two in step.
     */
    private static final String UNSIGNED_SHORT = "ui2";
    private static final int MAX_VALUE = 32767;
    private static final int MIN_VALUE = 0;

    /**
     * Builds the Unsigned Short instance.
     */
    public static final Type INSTANCE = NativeTypes.SHORT.createAlias("/tibco/public/scalar/ae/ui2", new UnsignedShortType(),
            							MessageFormat.format(GHMessages.UnsignedShortType_shortRangeDescript,
            							  new Object[] {
                                                              UNSIGNED_SHORT,
	                                                          Integer.valueOf(MIN_VALUE),
	                                                          Integer.valueOf(MAX_VALUE), UNSIGNED_SHORT } ) );

    /**
     * Any conversion error, non-Integer result or out-of-range value becomes a ParseException
     * carrying the type's tip, and the original message is dropped. For example, 40000 is rejected
     * because it is above 32767, while 300 gives Short 300.
     */
    @Override
    public Object valueOf(Type type, Object input, boolean fromUser) throws ParseException  {
        try {

        	Type t = NativeTypes.INT.getInstance();
        	input = t.valueOf(input);
            Integer val = (Integer) input;
            if (val.intValue() < MIN_VALUE || val.intValue() > MAX_VALUE) {
                throw new ParseException(type.getTypeInfo().getTip(), 0);
            } else {
                // Every accepted value fits a signed short, so shortValue() keeps it unchanged.
                Short val2 = new Short(val.shortValue());
                return val2;
            }
        } catch (ClassCastException cce) {
            throw new ParseException(type.getTypeInfo().getTip(), 0);
        } catch (ParseException pe) {
            throw new ParseException(type.getTypeInfo().getTip(), 0);
        }
    }
}

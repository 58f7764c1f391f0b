/*
 * Converts input through the native int type, then checks it against MIN_VALUE and MAX_VALUE and
 * narrows it to a Byte. The type is registered as an alias of the native byte type. Its
 * description is formatted from the same constants the check uses.
 */
package com.talnoro.a3.tibco.aeutils.type.unsigned;

import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.type.NativeTypes;
import com.talnoro.type.Type;
import com.talnoro.type.spi.ByteType;

import java.text.MessageFormat;
import java.text.ParseException;

/**
 * A type representation for unsigned bytes. Unsigned bytes are accepted as
 * integers in the range of 0 to 127.  The returned {@link Object} from this
 * type is a {@link Byte}.
 */
public class UnsignedByteType extends ByteType {

    /**
     * These constants feed both the registered description and the range check, so changing them
     * keeps the two in step.
     */
    private static final String UNSIGNED_BYTE = "ui1";
    private static final int MAX_VALUE = 127;
    private static final int MIN_VALUE = 0;

    /**
     * Builds the Unsigned Byte instance.
     */
    public static final Type INSTANCE = NativeTypes.BYTE.createAlias("/tibco/public/scalar/ae/ui1", new UnsignedByteType(),
                                         MessageFormat.format(GHMessages.UnsignedByteType_byteRangeDescript,
                                         new Object[] {
                                                    UNSIGNED_BYTE, Integer.valueOf(MIN_VALUE), Integer.valueOf(MAX_VALUE), UNSIGNED_BYTE } ) );

    /**
     * Conversion errors, non-Integer results and out-of-range values all become a ParseException
     * carrying the type's tip at offset 0. The underlying message is dropped. For example, 200 is
     * rejected because it is above 127, while 100 gives Byte 100.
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
                // Every accepted value fits a signed byte, so byteValue() keeps it unchanged.
                Byte val2 = new Byte(val.byteValue());
                return val2;
            }
        } catch (ClassCastException cce) {
            throw new ParseException(type.getTypeInfo().getTip(), 0);
        } catch (ParseException pe) {
            throw new ParseException(type.getTypeInfo().getTip(), 0);
        }
    }
}

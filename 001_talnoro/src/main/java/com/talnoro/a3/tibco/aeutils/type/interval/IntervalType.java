/*
 * Converts input to an MInterval. The value first passes through the string type's own conversion,
 * is then read as a long count, and falls back to parsing the text as an interval string. The type
 * is registered as an alias of the native string type. equivalent keeps the parent check and also
 * compares the intervals' string forms.
 */
package com.talnoro.a3.tibco.aeutils.type.interval;

import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.type.NativeTypes;
import com.talnoro.type.Type;
import com.talnoro.type.spi.StringType;
import com.tibco.sdk.MInvalidInputException;
import com.tibco.sdk.metadata.MInterval;

import java.text.ParseException;

public class IntervalType extends StringType {

	public static final String INVALID_INTERVAL_STRING = GHMessages.IntervalType_invalidIntervalString;
	public static final String INTERVAL = "interval";

	private static final Type s_longType = NativeTypes.LONG.getInstance();


	public static final Type INSTANCE = NativeTypes.STRING.createAlias("/tibco/public/scalar/ae/interval", new IntervalType());

	@Override
	public Object valueOf(Type type, Object object, boolean fromUser) throws ParseException {

		// The string parent's conversion runs first, so both attempts below work on its result.
		object = super.valueOf(type, object, fromUser);

		try {


			/*
			 * First try to read the input as a long value.
			 */
			Object l = s_longType.valueOf(object);
			// A null from the long conversion is thrown as a ParseException. The catch below
			// handles it, so it reaches the string fallback just as a failed long parse does. For
			// input the long type reads as 5000, the result is MInterval(5000L).
			if( l==null ){
				throw new ParseException(INVALID_INTERVAL_STRING, 0);
			}
			else {
				MInterval aInterval = new MInterval( ((Long)l).longValue() );
				return aInterval;
			}


		} catch( ParseException ex ){
			// The result is accepted only if its string form is non-null and non-empty. An
			// MInvalidInputException is swallowed, so every failure ends in the same
			// ParseException.
			try {
				/*
				 * Not a long value, so try to parse it as an interval string.
				 */
				MInterval aInterval = new MInterval(object.toString());
				if( aInterval.toString()!=null
				&&  aInterval.toString().length()>0 ){
					return aInterval;
				}
			} catch (MInvalidInputException e) {}

			throw new ParseException(INVALID_INTERVAL_STRING, 0);
		}

	}

    /**
     * The parent's check must pass first; after that, two nulls count as equal. Arguments that are
     * not MInterval give false through the ClassCastException catch.
     */
    @Override
    public boolean equivalent(Object lhs, Object rhs) {
        if( super.equivalent(lhs,rhs) ){
            try {
            	if( lhs==null || rhs==null ){
            		return true;
            	} else if( ((MInterval)lhs).toString()!=null || ((MInterval)rhs).toString()!=null ){
            		if( ! ((MInterval)lhs).toString().equals(((MInterval)rhs).toString()) ){
            			return false;
            		}
            	}
            	return true;
            }
            catch( ClassCastException cce){
                return false;
            }
        }
        else {
            return false;
        }
    }
}

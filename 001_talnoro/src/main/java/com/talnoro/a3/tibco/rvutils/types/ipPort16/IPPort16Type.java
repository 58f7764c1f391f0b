/*
 * Turns a value into a TibrvIPPort: an existing TibrvIPPort passes through unchanged, and anything
 * else is parsed as an integer by the IntType parent and kept only if it lies from 0 to 65535.
 */
package com.talnoro.a3.tibco.rvutils.types.ipPort16;

import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.type.NativeTypes;
import com.talnoro.type.Type;
import com.talnoro.type.spi.IntType;
import com.tibco.tibrv.TibrvIPPort;

import java.text.MessageFormat;
import java.text.ParseException;

public class IPPort16Type extends IntType {

	public static final String IPPORT16_STRING = "IPPort"; //$NON-NLS-1$
	
	private static final int MAX_VALUE = 65535;
	private static final int MIN_VALUE = 0;
	
	/**
	 * The description is formatted with the alias name and both bounds, so the range it shows
	 * follows MIN_VALUE and MAX_VALUE.
	 */
	public static final Type INSTANCE = NativeTypes.INT.createAlias(IPPORT16_STRING, new IPPort16Type(), MessageFormat.format(GHMessages.IPPort16Type_ipPortDescript,IPPORT16_STRING,MIN_VALUE,MAX_VALUE));

	@Override
	public Object valueOf(Type type, Object obj, boolean strict) throws ParseException {
		
		if(obj instanceof TibrvIPPort) {
			return obj;
		}
		
		try {
			obj = super.valueOf(type, obj, strict);
			Integer value = (Integer) obj;
			
			if(value < MIN_VALUE || value > MAX_VALUE) {
				// This exception is caught just below and replaced by an identical one at the end,
				// so every failure reports the type's tip at offset 0; "70000", for example, fails
				// here.
				throw new ParseException(type.getTypeInfo().getTip(), 0);
			}
			
			return new TibrvIPPort(value);
		}
		catch(ClassCastException cce) {
			// Do Nothing
		} 
		catch (ParseException e) {
			// Do Nothing
		}
		throw new ParseException(type.getTypeInfo().getTip(), 0);
	}
}

/*
 * Turns a value into a TibrvIPAddr when its text is empty or is four dot-separated integers each
 * from 0 to 255, and rejects anything else with a single kind of ParseException. The StringType
 * parent does the conversion to text first, and INSTANCE registers this parser as an alias of the
 * native string type under the name "IPAddress".
 */
package com.talnoro.a3.tibco.rvutils.types.ipAddress32;

import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.type.NativeTypes;
import com.talnoro.type.Type;
import com.talnoro.type.spi.StringType;
import com.talnoro.utils.GeneralUtils;
import com.tibco.tibrv.TibrvIPAddr;

import java.text.MessageFormat;
import java.text.ParseException;
import java.util.List;

public class IPAddress32Type extends StringType {
	
	public static final String DELIMITER = ".";
	public static final int MAX_VALUE = 255;
	public static final int MIN_VALUE = 0;
	public static final String IPADDRESS32_STRING = "IPAddress"; //$NON-NLS-1$
	
	public static final Type INSTANCE = NativeTypes.STRING.createAlias(IPADDRESS32_STRING, new IPAddress32Type(), MessageFormat.format(GHMessages.IPAddress32Type_ipAddressDescript,IPADDRESS32_STRING));

	@Override
	public Object valueOf(Type type, Object obj, boolean strict) throws ParseException {
		try {
			obj = super.valueOf(type, obj, strict);

			// Empty text skips every check below and goes straight to TibrvIPAddr.
			if(((String)obj).isEmpty()) return new TibrvIPAddr(obj.toString());

			String value = (String) obj;
			if(!(value.endsWith(DELIMITER) || value.startsWith(DELIMITER))) {
				List<String> parts = GeneralUtils.splitString((String) obj, DELIMITER);
				if(parts.size() == 4) {
					for(int i = 0 ; i < parts.size() ; i++) {
						int part = Integer.parseInt(parts.get(i));
						if(part < MIN_VALUE || part > MAX_VALUE) {
							// An out-of-range part reuses the NumberFormatException path, so it
							// ends in the same ParseException as a non-numeric part rejected by
							// Integer.parseInt.
							throw new NumberFormatException();
						}
					}
					
					return new TibrvIPAddr(obj.toString());
				}
			}
		}
		catch (ClassCastException cce) {
			// Do Nothing
		}
		catch (NumberFormatException nfe) {
			// Do Nothing
		}
		// Whatever the cause, the message is the type's tip and the error offset is 0.
		throw new ParseException(type.getTypeInfo().getTip(), 0);
	}
}

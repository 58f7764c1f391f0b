package com.talnoro.ghviewer.plugins.rvmsg.content;

import com.talnoro.a3.a3core.Message;
import com.talnoro.a3.a3core.MessageField;
import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;

/**
 * A FieldItem represents a field of the message that was received.
 * It provides details on the name and type of field to retrieve from the raw
 * message and the counter that represents this field.
 */
public class FieldItem {

	/** the identifier on the config for the field display item */
	private static final String 	CONFIG			= "field";
	/** the identifier on the config for the name of the field */
	private static final String 	CONFIG_NAME		= "name";
	/** the identifier on the config for the id name of the field, this is used in a counter */
	private static final String 	CONFIG_ID_NAME	= "idName";
	/** the identifier on the config for the type of the field */
	private static final String 	CONFIG_DATATYPE	= "dataType";
	/** the identifier on the config for the type length of the field */
	private static final String 	CONFIG_DATATYPE_LENGTH	= "dataTypeLength";
	/** the identifier on the config for the default value of the field */
	private static final String 	CONFIG_DEFAULT_VALUE	= "defaultValue";
	/** the identifier on the config for if the field is selected for capture */
	private static final String 	CONFIG_SELECTED_FOR_CAPTURE	= "selected";
	
	/** the name of the field */
	private String					m_name;
	/** the field name that is to be used with the associated counter */
	private String					m_idName;
	/** the field type */
	private int						m_dataType;
	/** the field type length */
	private int						m_dataTypeLength;
	/** the default value of the field */
	private String                  m_defaultValue;
	/** flag that indicates if this field is selected for capture */
	private boolean 				m_selectedForCapture;
	
	/**
	 * Create a new FieldItem. This is used when defining a counter/field
	 * mapping.
	 * 
	 * @param p_name
	 *            The name of the field to retrieve from the RV message
	 * @param p_dataType
	 *            The data type of the field to be created
	 * @param p_dataTypeLength
	 *            The length of the data type if it has a length as well
	 * @param p_defaultValue
	 *            The value to use if the field cannot be created
	 * @param p_selectedForCapture
	 * 			  Flag to indicate if the field should be captured and added to the counters
	 */
	public FieldItem(String p_name, int p_dataType, int p_dataTypeLength, String p_defaultValue, boolean p_selectedForCapture) {
		// setName also derives the id name used by the counter.
		setName(p_name);
		setDataType(p_dataType);
		setDataTypeLength(p_dataTypeLength);
		setDefaultValue(p_defaultValue);
		setSelectedForCapture(p_selectedForCapture);
	}
	
	/**
	 * Create a new FieldItem. This is used when loading a FieldItem from
	 * configuration.
	 * 
	 * @param p_config The configuration to load the field information from
	 */
	public FieldItem(Config p_config) {
		restoreState(p_config);
	}
		
    public void restoreState(Config p_config) {
		// A missing dataType falls back to 4 (string), a missing length to -1 (no length), and a
		// missing selected flag to false.
		setName(p_config.getString(CONFIG_NAME));
		setDataType(p_config.getInt(CONFIG_DATATYPE, 4));
		setDataTypeLength(p_config.getInt(CONFIG_DATATYPE_LENGTH, -1));
		setDefaultValue(p_config.getString(CONFIG_DEFAULT_VALUE));
		setSelectedForCapture(p_config.getBoolean(CONFIG_SELECTED_FOR_CAPTURE, false));
	}

    /**
     * The idName entry is written but restoreState never reads it. The id name is always
     * recomputed from the name.
     */
    public Config saveState() {
        Config config = new SimpleXMLConfig(CONFIG);
        config.set(CONFIG_NAME, getName());
        config.set(CONFIG_ID_NAME, getIdName());
        config.set(CONFIG_DATATYPE, getDataType());
        config.set(CONFIG_DATATYPE_LENGTH, getDataTypeLength());
        config.set(CONFIG_DEFAULT_VALUE, getDefaultValue());
        config.set(CONFIG_SELECTED_FOR_CAPTURE, isSelectedForCapture());
        return config;
    }
    
	/**
	 * Get the type used by the field
	 * 
	 * @return The type of the field
	 */
	public int getDataType() {
		return m_dataType;
	}
	
	/**
	 * Get the value to use if field cannot be populated
	 * 
	 * @return The value of the field if cannot retrieve one
	 */
	public String getDefaultValue() {
		return m_defaultValue;
	}
	
	/**
	 * Get the name of the field to retrieve from the raw message
	 * 
	 * @return The name of the RV field
	 */
	public String getName() {
		return m_name;
	}
	
	/**
	 * Get the id name used by the associated counter
	 * 
	 * @return The name used by the counter
	 */
	public String getIdName() {
		return m_idName;
	}
	
	/**
	 * Find out if this FieldItem has been selected to be captured by the adapter
	 * 
	 * @return True if this field has been selected for capture, false otherwise
	 */
	public boolean isSelectedForCapture() {
		return m_selectedForCapture;
	}
		
	/**
	 * Get the length used by the field if it has one
	 * 
	 * @return The length value or -1 if has no length
	 */
	public int getDataTypeLength() {
		return m_dataTypeLength;
	}
	
	/**
	 * Set the type used by the field
	 * 
	 * @param p_type
	 *            The type to use for the field
	 */
	public void setDataType(int p_type) {
		m_dataType = p_type;
	}
	
	/**
	 * Set the data type length of this field if the type has one
	 * 
	 * @param p_length
	 *            The length of the type
	 */
	public void setDataTypeLength(int p_length) {
		m_dataTypeLength = p_length;
	}
	
	/**
	 * Set the default value to use if cannot create field from RV message
	 * 
	 * @param p_defaultValue
	 *            The value to be used if this field cannot be created
	 */
	public void setDefaultValue(String p_defaultValue) {
		m_defaultValue = p_defaultValue;
	}
	
	/**
	 * Set the name of the field to retrieve from the raw message
	 * 
	 * @param p_name
	 *            The name of the RV field
	 */
	public void setName(String p_name) {
		// The id name always follows the name. A null name throws NullPointerException inside
		// X_removeIllegalChars.
		m_name = p_name;
		// automatically set the id name to a suitable format based on the name
		X_setIdName(X_removeIllegalChars(p_name));
	}
	
	/**
	 * Set the id name used by the associated counter
	 * 
	 * @param p_idName
	 *            The name used by the counter
	 */
	private void X_setIdName(String p_idName) {
		m_idName = p_idName;
	}
	
	/**
	 * Set whether this FieldItem should be captured or not.
	 * 
	 * @param p_selected the selected state of this field
	 */
	public void setSelectedForCapture(boolean p_selected) {
		m_selectedForCapture = p_selected;
	}	
	
	/**
	 * Retrieve the field defined by this FieldItem from the given message. A
	 * dotted name is followed through the nested messages. If the field is
	 * found a new field is created with the id name of this field and the
	 * value converted to the data type defined in this field item.
	 * 
	 * @param topMessage
	 *            The message to retrieve the field from
	 *
	 * @param p_useDefault
	 *            If the field isn't provided/cannot be created then whether to use the default value
	 *            
	 * @return A field that represents this FieldItem
	 */
	public MessageField retrieveField(Message topMessage, boolean p_useDefault) {
		
		if (topMessage == null) {
			return null;
		}

		//  Find the message that the field is wrapped in.
		Message curMessage = topMessage;
		// A dotted name walks nested messages. For example, "a.b.c" reads field c from message b
		// inside message a.
		String[] nameSplit = m_name.split("\\.");	
		String actualFieldName;		
		
		if (nameSplit.length > 1) {
			int i = 0;
			// i is declared outside the loop so that afterwards it indexes the last segment. After
			// a break, curMessage is null, so the segment it points at is never read.
			for (i = 0; i < nameSplit.length - 1; i++) {
				MessageField inputField = curMessage.getChild(nameSplit[i]);
				if (inputField != null && inputField.containsMessage()) {
					curMessage = (Message) inputField.getValue();
				} else {
					curMessage = null;
					break;
				}				
			}
			actualFieldName = nameSplit[i];
		} else {
			// Field not wrapped in another message
			actualFieldName = m_name;		
		}
		
		// Get the original field object
		Object outputValue = null;
		if (curMessage != null) {
			MessageField inputField = curMessage.get(actualFieldName);
			if (inputField != null) {
				outputValue = X_formatValue(inputField, m_dataType);
			}
		}
		
		// If the field doesn't exist get the default value
		if ((outputValue == null) && (p_useDefault)) {
			// The default string is parsed like any string value, so a non-numeric default for
			// type 0 or 1 yields no field.
			outputValue = X_formatValue(m_defaultValue, m_dataType);
		}
		
		if (outputValue != null) {
			// The output field carries the id name rather than the raw name, so it matches the
			// counter created in addFieldsAsCounters.
			return new MessageField(getIdName(), outputValue);
		}
		
		return null;
	}
	
	/**
	 * Replace all illegal characters from the field name with replacements
	 *
	 * @param p_name
	 *            The name of the field to remove illegal characters from
	 * @return A new name with valid characters to be used
	 */
	private String X_removeIllegalChars(String p_name) {
		
		char[] chars = p_name.toCharArray();
		
		// remove all the illegal characters
		for (int i = 0; i < chars.length; i++) {
			// Only ASCII letters and digits survive and the length is unchanged, so "order.qty 1"
			// becomes "order_qty_1". Different names can collide, e.g. "a.b" and "a b".
			if (chars[i] == ' ') {
				// replace all spaces with underscores
				chars[i] = '_';
			} else if ((chars[i] < 'a' || chars[i] > 'z') && (chars[i] < 'A' || chars[i] > 'Z') &&
					(chars[i] < '0' || chars[i] > '9')) {
				
				// if isn't a number or character then replace with underscore
				chars[i] = '_';
			}
		}
		
		// return the modified string
		return new String(chars);
	}
	
	/**
	 * Format a given value to the requested type if possible
	 * 
	 * @param p_input
	 *            The value to be converted
	 * @param p_type
	 *            The type to convert the input to
	 * @return The converted value if possible or null if cannot convert input
	 *         to requested type
	 */
	private Object X_formatValue(MessageField p_input, int p_type) {
		
		// Any other value class, including a nested message, yields null.
		Object convertedValue = null;
		
		Object value = p_input.getValue();
		if (value != null) {
			if(value instanceof Short) {
				convertedValue = X_formatValue((Short)value, p_type);
			} else if(value instanceof Integer) {
				convertedValue = X_formatValue((Integer)value, p_type);
			} else if(value instanceof Long) {
				convertedValue = X_formatValue((Long)value, p_type);
			} else if(value instanceof Double) {
				convertedValue = X_formatValue((Double)value, p_type);
			} else if(value instanceof Float) {
				convertedValue = X_formatValue((Float)value, p_type);
			} else if(value instanceof Boolean) {
				convertedValue = X_formatValue((Boolean)value, p_type);
			} else if(value instanceof String) {
				convertedValue = X_formatValue((String)value, p_type);
			}
		}		
		
		return convertedValue;
	}
	
	// type codes: 0 integer, 1 real, 4 string, 8 boolean
	private Object X_formatValue(Short p_input, int p_type) {
		Object output = null;
		
		// A type code other than 0, 1, 4 or 8 yields null, and the field is then treated as
		// missing.
		switch(p_type) {
		case 8 : output = new Boolean(p_input.intValue() != 0); break;
		case 0 : output = new Integer(p_input.intValue()); break;
		case 1 : output = new Double(p_input.doubleValue()); break;
		case 4 : output = new String(p_input.toString()); break;
		}
		
		return output;
	}
	
	private Object X_formatValue(Integer p_input, int p_type) {
		Object output = null;
		
		switch(p_type) {
		case 8 : output = new Boolean(p_input.intValue() != 0); break;
		case 0 : output = new Integer(p_input.intValue()); break;
		case 1 : output = new Double(p_input.doubleValue()); break;
		case 4 : output = new String(p_input.toString()); break;
		}
		
		return output;
	}

	private Object X_formatValue(Long p_input, int p_type) {
		Object output = null;
		
		switch(p_type) {
		// The integer conversion uses intValue, which keeps only the low 32 bits.
		// For example, 4294967296L becomes 0.
		case 8 : output = new Boolean(p_input.longValue() != 0); break;
		case 0 : output = new Integer(p_input.intValue()); break;
		case 1 : output = new Double(p_input.doubleValue()); break;
		case 4 : output = new String(p_input.toString()); break;
		}
		
		return output;
	}
	
	private Object X_formatValue(Double p_input, int p_type) {
		Object output = null;
		
		switch(p_type) {
		case 8 : output = new Boolean(p_input.doubleValue() != 0); break;
		// Truncates toward zero, so 2.9 becomes 2 and -2.9 becomes -2. NaN becomes 0 here but true
		// for type 8.
		case 0 : output = new Integer(p_input.intValue()); break;
		case 1 : output = p_input; break;
		case 4 : output = new String(p_input.toString()); break;
		}
		
		return output;
	}
	
	private Object X_formatValue(Float p_input, int p_type) {
		Object output = null;
		
		switch(p_type) {
		case 8 : output = new Boolean(p_input.floatValue() != 0); break;
		case 0 : output = new Integer(p_input.intValue()); break;
		// Widening keeps the float's binary value, so 0.1f becomes 0.10000000149011612.
		case 1 : output = new Double(p_input.floatValue()); break;
		case 4 : output = new String(p_input.toString()); break;
		}
		
		return output;		
	}
		
	private Object X_formatValue(Boolean p_input, int p_type) {
		Object value = null;
		boolean boolValue = p_input.booleanValue();
		
		switch(p_type) {
		case 8 : value = p_input; break;
		case 0 : value = new Integer(boolValue ? 1 : 0); break;
		case 1 : value = new Double(boolValue ? 1.0 : 0.0); break;
		case 4 : value = new String(boolValue ? "true" : "false"); break;
		}
		
		return value;
	}
	
	private Object X_formatValue(String p_input, int p_type) {
		Object value = null;
		
		try {
		switch(p_type) {
		// True only for "true" ignoring case; anything else, including null, is false. For types 0
		// and 1 a non-numeric or null string yields null.
		case 8 : value = new Boolean(p_input); break;
		case 0 : value = new Integer(p_input); break;
		case 1 : value = new Double(p_input); break;
		case 4 : value = p_input; break;
		}
		} catch (NumberFormatException e) {
			value = null;
		} catch (NullPointerException e) {
			value = null;
		}
		
		return value;
	}
}

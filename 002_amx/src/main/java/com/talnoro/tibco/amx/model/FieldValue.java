/*
 * Pairs a field with a value. When given only a name and type, it builds that field itself, and
 * the name and type are always read back from the field.
 */
package com.talnoro.tibco.amx.model;

public class FieldValue {
    private final Field field;
	private final Object value;

    public FieldValue(String fieldName, String fieldType, Object value) {
    	this.field = new Field();
    	field.setName(fieldName);
    	field.setType(fieldType);
		this.value = value;
    }

	public FieldValue(Field field, Object value) {
        this.field = field;
		this.value = value;
	}

	public String getType() {
		return field.getType();
	}

	public Object getValue() {
		return value;
	}

    /**
     * A null value gives the text "null".
     */
    public String getValueAsString() { 
    	return String.valueOf(value); 
    }
    
    public String getName() { 
    	return field.getName();
    }
}

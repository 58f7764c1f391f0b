/*
 * Models one parameter of a method in the detail tree: its Java data type name, whether the data
 * is open, its id names, a string value and default, and optional value and legal choices. It is
 * built from a saved Config or from a DataDescriptor, and saveState writes the same keys so the
 * Config constructor can rebuild it. For an argument, createDataElement parses the string value
 * into the declared wrapper type. For reported values, appendAsCounter registers a schema counter
 * and appendCounterData adds each value to outgoing messages, optionally replaced by its
 * difference or per-second rate against the last value seen for the same reference. A parameter
 * has no children, so the tree methods return empty results.
 */
package com.talnoro.ghviewer.plugins.hawk.detail;

import COM.TIBCO.hawk.talon.DataDescriptor;
import COM.TIBCO.hawk.talon.DataElement;

import com.talnoro.a3.a3core.Message;
import com.talnoro.a3.a3core.MessageField;
import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.ghviewer.api.DatasourceSchemaException;
import com.talnoro.ghviewer.api.IDatasourceSchema;
import com.talnoro.ghviewer.plugins.hawk.HawkPluginException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class HawkDetailParam extends HawkDetailSelectable {
	/**
	 * Pairs a counter type code with a size for the schema; instances are looked up by full Java
	 * class name in m_mappedTypes, and their numbers are passed unchanged to addCounter.
	 */
	private static class HawkCounterType {
		public final static HawkCounterType TYPE_STRING = new HawkCounterType(4, 56);
		public final static HawkCounterType TYPE_CHARACTER = new HawkCounterType(4, 1);
		public final static HawkCounterType TYPE_BOOLEAN = new HawkCounterType(8, -1);
		public final static HawkCounterType TYPE_BYTE = new HawkCounterType(0, -1);
		public final static HawkCounterType TYPE_SHORT = new HawkCounterType(0, -1);
		public final static HawkCounterType TYPE_INTEGER = new HawkCounterType(0, -1);
		public final static HawkCounterType TYPE_LONG = new HawkCounterType(0, -1);
		public final static HawkCounterType TYPE_FLOAT = new HawkCounterType(1, -1);
		public final static HawkCounterType TYPE_DOUBLE = new HawkCounterType(1, -1);

		public int m_counterType;
		public int m_typeSize;

		public HawkCounterType(final int p_type, final int p_size) {
			m_counterType = p_type;
			m_typeSize = p_size;
		}
	}

	/**
	 * Holds one sample and the time it was created, for use by obtainDifference; the class is
	 * non-static so calculateDifference can read m_differenceStyle.
	 */
	private class StoredValue {
		public long m_time;
		public Object m_value;

		public StoredValue(final Object p_value) {
			m_value = p_value;
			m_time = System.currentTimeMillis();
		}

		/**
		 * Returns this value minus the previous one in the same wrapper type, or as a per-second
		 * Double for style 2. It returns null when there is no previous value, when less than a
		 * whole second has passed in rate mode, or when the value is not one of the six numeric
		 * wrappers. The previous value is cast to the current value's type.
		 */
		public Object calculateDifference(final StoredValue p_previousValue) {
			if (p_previousValue == null) {
				return null;
			}

			Object value = null;
			long timeDiff = 0;
			boolean useRate = false;

			// style 2: difference expressed as a per-second rate
			if (m_differenceStyle == 2) {
				// Whole seconds come from integer division: samples 2500 ms apart give 2, so a
				// rise of 30 becomes 15.0 per second, while samples 900 ms apart give 0 and no
				// result.
				timeDiff = (m_time - p_previousValue.m_time) / 1000;

				if (timeDiff == 0) {
					return null;
				}

				useRate = true;
			}

			if (m_value instanceof Byte) {
				final byte val = (byte) (((Byte) m_value).byteValue() -
						((Byte) p_previousValue.m_value).byteValue());

				value = useRate ? (Object) new Double((float) val / timeDiff) : new Byte(val);
			} else if (m_value instanceof Short) {
				short val = (short) (((Short) m_value).shortValue() -
						((Short) p_previousValue.m_value).shortValue());

				value = useRate ? (Object) new Double((double) val / timeDiff) : new Short(val);
			} else if (m_value instanceof Integer) {
				final int val = ((Integer) m_value).intValue() -
						((Integer) p_previousValue.m_value).intValue();

				value = useRate ? (Object) new Double((double) val / timeDiff) : new Integer(val);
			} else if (m_value instanceof Long) {
				final long val = ((Long) m_value).longValue() -
						((Long) p_previousValue.m_value).longValue();

				value = useRate ? (Object) new Double((double) val / timeDiff) : new Long(val);
			} else if (m_value instanceof Float) {
				final float val = ((Float) m_value).floatValue() -
						((Float) p_previousValue.m_value).floatValue();

				value = useRate ? (Object) new Double(val / timeDiff) : new Float(val);
			} else if (m_value instanceof Double) {
				final double val = ((Double) m_value).doubleValue() -
						((Double) p_previousValue.m_value).doubleValue();

				value = useRate ? (Object) new Double(val / timeDiff) : new Double(val);
			}

			return value;
		}
	}

	public static final String CONFIG_IS_DATA_OPEN = "isDataOpen";

	public static final String CONFIG_DATATYPE = "dataType";

	public static final String CONFIG_ID_NAME = "id";

	public static final String CONFIG_VALUE = "value";

	public static final String CONFIG_DEFAULT = "default";

	public static final String CONFIG_PARAM_ID = "paramId";

	private final static String CONFIG_DIFFERENCE_STYLE = "differenceStyle";

	public static final String CONFIG_PARAMETER = "param";

	public static final String CONFIG_CHOICE = "choice";

	public static final String CONFIG_LEGAL_CHOICES = "legalChoices";

	public static final String CONFIG_VALUE_CHOICES = "valueChoices";

	public static final String COUNTER_NAME_SEPARATOR = "_";

	private static final int MAX_ID_NAME_LENGTH = 30;

	/**
	 * Keyed by fully qualified class name, the same form held in m_dataType; appendAsCounter reads
	 * its counter type from this table.
	 */
	private static HashMap<String, HawkCounterType> m_mappedTypes =
			new HashMap<String, HawkCounterType>();
	static {
		m_mappedTypes.put("java.lang.String", HawkCounterType.TYPE_STRING);
		m_mappedTypes.put("java.lang.Character", HawkCounterType.TYPE_CHARACTER);
		m_mappedTypes.put("java.lang.Boolean", HawkCounterType.TYPE_BOOLEAN);
		m_mappedTypes.put("java.lang.Byte", HawkCounterType.TYPE_BYTE);
		m_mappedTypes.put("java.lang.Short", HawkCounterType.TYPE_SHORT);
		m_mappedTypes.put("java.lang.Integer", HawkCounterType.TYPE_INTEGER);
		m_mappedTypes.put("java.lang.Long", HawkCounterType.TYPE_LONG);
		m_mappedTypes.put("java.lang.Float", HawkCounterType.TYPE_FLOAT);
		m_mappedTypes.put("java.lang.Double", HawkCounterType.TYPE_DOUBLE);
	}
	private final String m_dataType;
	private final boolean m_isDataOpen;
	private String m_idName = "";
	private final String m_paramId;
	/**
	 * Placeholder that both constructors overwrite.
	 */
	private String m_value = "5";
	private String m_default;
	private boolean m_isArgument = false;
	private Object[] m_valueChoices;
	private Object[] m_legalChoices;
	private int m_differenceStyle;
	/**
	 * Last sample for each reference string; created on the first difference request and only used
	 * when the difference style is not 0.
	 */
	private HashMap<String, StoredValue> m_previousValues;

	public HawkDetailParam(final HawkDetailBasic p_parent, final Config p_config) {
		super(p_parent, p_config);
		m_dataType = p_config.getString(CONFIG_DATATYPE);
		// Open data is assumed when the key is missing, and a missing difference style falls back
		// to 0, which reports raw values.
		m_isDataOpen = p_config.getBoolean(CONFIG_IS_DATA_OPEN, true);
		m_paramId = p_config.getString(CONFIG_PARAM_ID);

		setIdName(p_config.getString(CONFIG_ID_NAME));
		setValue(p_config.getString(CONFIG_VALUE));
		setDefault(p_config.getString(CONFIG_DEFAULT));
		setDifferenceStyle(p_config.getInt(CONFIG_DIFFERENCE_STYLE, 0));
		// Choices read back as null when the child is absent or has no entries, mirroring
		// setChoices, which writes nothing for null or empty arrays.
		setValueChoices(getChoices(p_config.getChild(CONFIG_VALUE_CHOICES)));
		setLegalChoices(getChoices(p_config.getChild(CONFIG_LEGAL_CHOICES)));
	}

	public HawkDetailParam(final HawkDetailBasic p_parent, final DataDescriptor p_dataDesc) {
		super(p_parent, p_dataDesc.getName(), p_dataDesc.getDescription());

		m_dataType = p_dataDesc.getType();
		m_isDataOpen = p_dataDesc.isOpenData();
		// generateIdNames also sets m_idName and relies on getName and getParent, which super has
		// already set.
		m_paramId = generateIdNames();

		setIsValidated(true);
		setIndex(false);
		setDifferenceStyle(0);
		setValue("");

		// Any exception from the descriptor, including a missing default, falls back to an empty
		// default or to no choices instead of failing construction.
		try {
			setDefault(p_dataDesc.getDefault().toString());
		} catch (final Exception e) {
			setDefault("");
		}
		try {
			setLegalChoices(p_dataDesc.getLegalValueChoices());
		} catch (final Exception e) {
			setLegalChoices(null);
		}
		try {
			setValueChoices(p_dataDesc.getValueChoices());
		} catch (final Exception e) {
			setValueChoices(null);
		}
	}

	public void appendAsCounter(final IDatasourceSchema p_schema, final String p_ssId) throws DatasourceSchemaException {
		// The data type is looked up by its full class name, such as java.lang.Long.
		HawkCounterType type = m_mappedTypes.get(getDataType());

		int attributes = 0;

		// Index parameters get one fixed attribute set. Other parameters get another, plus bit
		// 0x100 when the mapped counter type code is 0 or 1, which are the integral and floating
		// point entries of the table.
		if (isIndex()) {
			attributes = 517;
		} else {
			attributes = 14;

			if (type.m_counterType == 0 || type.m_counterType == 1) {
				attributes |= 0x100;
			}
		}

		// Rate values are reported as Doubles, so the counter type switches to TYPE_DOUBLE only
		// after the attributes were chosen from the original type.
		if (m_differenceStyle == 2) {
			type = HawkCounterType.TYPE_DOUBLE;
		}

		p_schema.addCounter(p_ssId, m_idName, getName(), getDescription(), type.m_counterType, type.m_typeSize, attributes);
	}

	public List<Message> appendCounterData(final List<Message> p_updateMsgs, Object p_data, final String p_reference) {
		// In difference modes the first sample for a reference only primes the stored value: null
		// comes back and the messages are returned without a new field.
		if (m_differenceStyle != 0) {
			p_data = obtainDifference(p_data, p_reference);

			if (p_data == null) {
				return p_updateMsgs;
			}
		}

		// Every message receives the same field, named by the id name.
		for (final Iterator<Message> iterator = p_updateMsgs.iterator(); iterator.hasNext();) {
			final Message message = iterator.next();
			message.add(new MessageField(getIdName(), p_data));
		}
		return p_updateMsgs;
	}

	public DataElement createDataElement() throws HawkPluginException {
		// Only open data can be turned into an argument value.
		if (!isDataOpen()) {
			throw new HawkPluginException("HawkParameter: " + getName() + " is not an open type, actual type: " + getDataType());
		}

		Class tmpClass;

		try {
			tmpClass = Class.forName(getDataType());
		} catch (final ClassNotFoundException e) {
			throw new HawkPluginException("Failed to find class:" + getDataType() + " for argument: " + getName());
		}

		// The string value is parsed into the declared type, and unparsable numbers become zero:
		// "abc" for java.lang.Integer yields 0, an empty string for Character yields '?', and
		// Boolean is true only for "true" in any letter case.
		final String value = getValue();
		Object data = null;

		if (tmpClass == String.class) {
			data = new String(value);
		} else if (tmpClass == Character.class) {
			final char charVal = '?';

			try {
				data = new Character(value.charAt(0));
			} catch (final IndexOutOfBoundsException e) {
				data = new Character(charVal);
			}
		} else if (tmpClass == Boolean.class) {
			data = new Boolean(value);
		} else if (tmpClass == Byte.class) {
			try {
				data = new Byte(value);
			} catch (final NumberFormatException e) {
				data = new Byte((byte) 0);
			}
		} else if (tmpClass == Short.class) {
			try {
				data = new Short(value);
			} catch (final NumberFormatException e) {
				data = new Short((short) 0);
			}
		} else if (tmpClass == Integer.class) {
			try {
				data = new Integer(value);
			} catch (final NumberFormatException e) {
				data = new Integer(0);
			}
		} else if (tmpClass == Long.class) {
			try {
				data = new Long(value);
			} catch (final NumberFormatException e) {
				data = new Long(0);
			}
		} else if (tmpClass == Float.class) {
			try {
				data = new Float(value);
			} catch (final NumberFormatException e) {
				data = new Float(0.0f);
			}
		} else if (tmpClass == Double.class) {
			try {
				data = new Double(value);
			} catch (final NumberFormatException e) {
				data = new Double(0.0);
			}
		} else {
			// Class names outside the nine handled wrappers are rejected even if the class loads.
			throw new HawkPluginException("Failed to find class:" + getDataType() + " for argument: " + getName());
		}

		return new DataElement(getName(), data);
	}

	@Override
	public boolean doesFilterApply(final int p_filterFlag) {
		// The checks run in order and the first one that fires decides. An index parameter is
		// accepted when 8192 is set even if 16384 is also set, and an argument is accepted under
		// 65536 before the open-data check; otherwise the base class decides.
		if (isFilterFlagsSet(p_filterFlag, 8192) &&
				isIndex()) {
			return true;
		}

		if (isFilterFlagsSet(p_filterFlag, 16384) &&
				isIndex()) {
			return false;
		}

		if (isFilterFlagsSet(p_filterFlag, 65536) &&
				isArgument()) {
			return true;
		}

		if (isFilterFlagsSet(p_filterFlag, 1) &&
				!isDataOpen()) {
			return false;
		}

		return super.doesFilterApply(p_filterFlag);
	}

	/**
	 * A parameter is a leaf: get returns null, and the child count and index are 0.
	 */
	@Override
	public Object get(final int child, final int filterFlags) {
		return null;
	}

	@Override
	public Config saveState(int filterFlags) {
		// An index parameter is saved as if no filter flags were given.
		if (isIndex()) {
			filterFlags = 0;
		}

		final Config config = super.saveState(filterFlags);

		if (config != null) {
			config.setName(CONFIG_PARAMETER);
			config.set(CONFIG_DATATYPE, getDataType());
			config.set(CONFIG_IS_DATA_OPEN, isDataOpen());
			config.set(CONFIG_ID_NAME, getIdName());
			config.set(CONFIG_VALUE, getValue());
			config.set(CONFIG_DEFAULT, getDefault());
			config.set(CONFIG_PARAM_ID, getParamId());
			config.set(CONFIG_DIFFERENCE_STYLE, getDifferenceStyle());
			// Choices are written as child nodes, which getChoices reads back through their value
			// key.
			setChoices(config, m_valueChoices, CONFIG_VALUE_CHOICES);
			setChoices(config, m_legalChoices, CONFIG_LEGAL_CHOICES);
		}

		return config;
	}

	public String getDataType() {
		return m_dataType;
	}

	public String getDefault() {
		return m_default;
	}

	@Override
	public String getDetailTypeName() {
		return CONFIG_PARAMETER;
	}

	public int getDifferenceStyle() {
		return m_differenceStyle;
	}

	@Override
	public String getDisplayText() {
		String text = super.getDisplayText();

		switch (getDifferenceStyle()) {
		case 1:
			text += " DIFFERENCE";
			break;

		case 2:
			text += " DIFFERENCE AS RATE";
			break;
		}

		if (isArgument()) {
			text += " value = \"" + getValue() + "\"";
		}

		return text;
	}

	public String getIdName() {
		return m_idName;
	}

	@Override
	public int getNumOfChildren(final int filterFlags) {
		return 0;
	}

	public String getParamId() {
		return m_paramId;
	}

	public String getValue() {
		return m_value;
	}

	@Override
	public int indexOf(final Object child, final int filterFlags) {
		return 0;
	}

	public boolean isArgument() {
		return m_isArgument;
	}

	public boolean isDataOpen() {
		return m_isDataOpen;
	}

	@Override
	public boolean matches(final HawkDetailBasic p_testParameter) {
		if (p_testParameter instanceof HawkDetailParam) {
			final HawkDetailParam paramDetail = (HawkDetailParam) p_testParameter;

			if (!super.matches(p_testParameter)) {
				return false;
			}

			if (!m_dataType.equalsIgnoreCase(paramDetail.m_dataType)) {
				return false;
			}

			if (!m_paramId.equalsIgnoreCase(paramDetail.m_paramId)) {
				return false;
			}

			if (m_isDataOpen != paramDetail.m_isDataOpen) {
				return false;
			}

			return true;
		}

		return false;
	}

	@Override
	protected void setChildrenState(final int p_state, final int p_filterFlags) {
		// Do nothing as a Param cannot have children
	}

	public void setDefault(final String p_default) {
		m_default = p_default;
	}

	public void setDifferenceStyle(final int p_styleId) {
		m_differenceStyle = p_styleId;
	}

	public void setIdName(final String p_idName) {
		m_idName = p_idName;
	}

	public void setIsArgument(final boolean p_isArgument) {
		m_isArgument = p_isArgument;
	}

	public void setLegalChoices(final Object[] p_legalChoices) {
		m_legalChoices = p_legalChoices;
	}

	public void setValue(final String p_value) {
		m_value = p_value;
	}

	public void setValueChoices(final Object[] p_valueChoices) {
		m_valueChoices = p_valueChoices;
	}

	@Override
	public String toString() {
		String text = getName();

		text += " (" + getDataType() + ")";

		// An index parameter that is also an argument is labelled REQUIRED and otherwise INDEX;
		// non-index parameters get neither label.
		if (isIndex()) {
			if (isArgument()) {
				text += " REQUIRED";
			} else {
				text += " INDEX";
			}
		}

		switch (getDifferenceStyle()) {
		case 1:
			text += " DIFFERENCE";
			break;

		case 2:
			text += " DIFFERENCE AS RATE";
			break;
		}

		return text;
	}

	/**
	 * Sets the id name from the display name and returns the param id; for a parameter nested
	 * under another parameter, that is the parent's param id, an underscore and this id name. For
	 * example, name "Free Space" under a parent with param id hDisk gives id name hFree_Space and
	 * param id hDisk_hFree_Space.
	 */
	private String generateIdNames() {
		setIdName(removeIllegalChars(getName()));

		String paramId = m_idName;

		final HawkDetailBasic parent = getParent();

		if (parent instanceof HawkDetailParam) {
			paramId = ((HawkDetailParam) parent).getParamId() + COUNTER_NAME_SEPARATOR + getIdName();
		}

		return paramId;
	}

	private Object[] getChoices(final Config p_config) {
		if (p_config != null) {
			final Iterator<Config> itr = p_config.getChildren().iterator();
			if (itr.hasNext()) {
				final List<String> values = new Vector<String>();

				do {
					final Config child = itr.next();
					values.add(child.getString(HawkDetailParam.CONFIG_VALUE));
				} while (itr.hasNext());

				return values.toArray();
			}
		}

		return null;
	}

	/**
	 * The map is created on the very first call, so that call returns null without a lookup; later
	 * calls compare against the stored value for the same reference, which is null for a new
	 * reference. The current value always replaces the stored one, so differences are taken
	 * between consecutive samples: 10 then 25 for one reference gives 15.
	 */
	private Object obtainDifference(final Object p_data, final String p_reference) {
		Object difference = null;
		final StoredValue curValue = new StoredValue(p_data);

		if (m_previousValues == null) {
			m_previousValues = new HashMap<String, StoredValue>();
		} else {
			final StoredValue previousValue = m_previousValues.get(p_reference);
			difference = curValue.calculateDifference(previousValue);
		}

		m_previousValues.put(p_reference, curValue);
		return difference;
	}

	/**
	 * Prefixes h, turns spaces into underscores and every other character outside ASCII letters
	 * and digits into x, then keeps at most 30 characters, so "CPU %" becomes hCPU_x.
	 */
	private String removeIllegalChars(final String p_name) {
		final char[] chars = ("h" + p_name).toCharArray();

		for (int i = 0; i < chars.length; i++) {
			if (chars[i] == ' ') {
				chars[i] = '_';
			} else if ((chars[i] < 'a' || chars[i] > 'z') &&
					(chars[i] < 'A' || chars[i] > 'Z') &&
					(chars[i] < '0' || chars[i] > '9')) {
				chars[i] = 'x';
			}
		}

		final int totalChars = chars.length > MAX_ID_NAME_LENGTH ? MAX_ID_NAME_LENGTH : chars.length;
		return new String(chars, 0, totalChars);
	}

	private void setChoices(final Config p_config, final Object[] p_choices, final String p_configName) {
		// Nothing is written for null or empty choices, and each choice is stored through its
		// toString.
		if (p_choices != null && p_choices.length != 0) {
			final Config choices = new SimpleXMLConfig(p_configName);

			for (final Object p_choice : p_choices) {
				final Config tmpChoice = new SimpleXMLConfig(CONFIG_CHOICE);
				tmpChoice.set(CONFIG_VALUE, p_choice.toString());

				choices.addChild(tmpChoice);
			}
			p_config.addChild(choices);
		}

	}
}

/**
 * Stand-in for TIBCO Hawk's DataDescriptor: describes a method argument or result by name, Java
 * type, default and value choices. Open data are the simple types an argument can be typed in as,
 * plus composite and tabular data.
 */
package COM.TIBCO.hawk.talon;

import java.util.Arrays;
import java.util.List;

public class DataDescriptor {
	private static final List<Class<?>> OPEN_TYPES = Arrays.asList(String.class, Character.class, Boolean.class,
			Byte.class, Short.class, Integer.class, Long.class, Float.class, Double.class, CompositeData.class,
			TabularData.class);

	private final String m_name;
	private final Class<?> m_type;
	private final String m_description;
	private final Object m_default;
	private final Object[] m_legalValueChoices;
	private final Object[] m_valueChoices;

	public DataDescriptor(String p_name, Class<?> p_type, String p_description) {
		this(p_name, p_type, p_description, null, null, null);
	}

	/**
	 * @param p_legalValueChoices the only values an argument may take, or null for any
	 * @param p_valueChoices values offered to the user, or null
	 */
	public DataDescriptor(String p_name, Class<?> p_type, String p_description, Object p_default,
			Object[] p_legalValueChoices, Object[] p_valueChoices) {
		m_name = p_name;
		m_type = p_type;
		m_description = p_description;
		m_default = p_default;
		m_legalValueChoices = p_legalValueChoices;
		m_valueChoices = p_valueChoices;
	}

	public String getName() {
		return m_name;
	}

	public String getDescription() {
		return m_description;
	}

	/** The Java class name of the value, e.g. "java.lang.Long". */
	public String getType() {
		return m_type.getName();
	}

	public boolean isOpenData() {
		return OPEN_TYPES.contains(m_type);
	}

	public Object getDefault() {
		return m_default;
	}

	public Object[] getLegalValueChoices() {
		return m_legalValueChoices;
	}

	public Object[] getValueChoices() {
		return m_valueChoices;
	}
}

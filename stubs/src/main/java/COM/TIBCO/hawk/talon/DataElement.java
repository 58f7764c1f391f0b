/** Stand-in for TIBCO Hawk's DataElement: a named value passed as a method argument or held in returned data. */
package COM.TIBCO.hawk.talon;

public class DataElement {
	private final String m_name;
	private final Object m_value;

	public DataElement(String p_name, Object p_value) {
		m_name = p_name;
		m_value = p_value;
	}

	public String getName() {
		return m_name;
	}

	public Object getValue() {
		return m_value;
	}

	@Override
	public String toString() {
		return m_name + "=" + m_value;
	}
}

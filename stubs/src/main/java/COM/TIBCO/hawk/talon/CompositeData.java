/** Stand-in for TIBCO Hawk's CompositeData: a method result made of named elements. */
package COM.TIBCO.hawk.talon;

public class CompositeData {
	private final DataElement[] m_elements;

	public CompositeData(DataElement[] p_elements) {
		m_elements = p_elements.clone();
	}

	public DataElement[] getDataElements() {
		return m_elements.clone();
	}
}

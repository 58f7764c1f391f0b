/** Stand-in for TIBCO Hawk's CompositeDataDescriptor: describes CompositeData by its element descriptors. */
package COM.TIBCO.hawk.talon;

public class CompositeDataDescriptor extends DataDescriptor {
	private final DataDescriptor[] m_elements;

	public CompositeDataDescriptor(String p_name, String p_description, DataDescriptor[] p_elements) {
		this(p_name, CompositeData.class, p_description, p_elements);
	}

	protected CompositeDataDescriptor(String p_name, Class<?> p_type, String p_description, DataDescriptor[] p_elements) {
		super(p_name, p_type, p_description);
		m_elements = p_elements.clone();
	}

	public DataDescriptor[] getElementDescriptors() {
		return m_elements.clone();
	}
}

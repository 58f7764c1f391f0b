/** Stand-in for TIBCO Hawk's MicroAgentDescriptor: a micro agent's names, description and method descriptors. */
package COM.TIBCO.hawk.talon;

public class MicroAgentDescriptor {
	private final String m_name;
	private final String m_displayName;
	private final String m_description;
	private final MethodDescriptor[] m_methods;

	public MicroAgentDescriptor(String p_name, String p_displayName, String p_description, MethodDescriptor[] p_methods) {
		m_name = p_name;
		m_displayName = p_displayName;
		m_description = p_description;
		m_methods = p_methods.clone();
	}

	public String getName() {
		return m_name;
	}

	public String getDisplayName() {
		return m_displayName;
	}

	public String getDescription() {
		return m_description;
	}

	public MethodDescriptor[] getMethodDescriptors() {
		return m_methods.clone();
	}
}

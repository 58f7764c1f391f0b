/** Stand-in for TIBCO Hawk's MethodDescriptor: a micro agent method's name, kind (sync or async), arguments and result. */
package COM.TIBCO.hawk.talon;

public class MethodDescriptor {
	private final String m_name;
	private final String m_description;
	private final boolean m_async;
	private final DataDescriptor[] m_arguments;
	private final DataDescriptor m_return;

	/**
	 * @param p_async true for a method whose results are only pushed to subscribers
	 * @param p_return the result descriptor, or null for a method without a result
	 */
	public MethodDescriptor(String p_name, String p_description, boolean p_async, DataDescriptor[] p_arguments,
			DataDescriptor p_return) {
		m_name = p_name;
		m_description = p_description;
		m_async = p_async;
		m_arguments = p_arguments == null ? new DataDescriptor[0] : p_arguments.clone();
		m_return = p_return;
	}

	public String getName() {
		return m_name;
	}

	public String getDescription() {
		return m_description;
	}

	public boolean isAsync() {
		return m_async;
	}

	public DataDescriptor[] getArgumentDescriptors() {
		return m_arguments.clone();
	}

	public DataDescriptor getReturnDescriptor() {
		return m_return;
	}
}

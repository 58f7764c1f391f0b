/** Stand-in for TIBCO Hawk's MethodInvocation: a method name and its arguments, to run once on a micro agent. */
package COM.TIBCO.hawk.talon;

public class MethodInvocation {
	private final String m_methodName;
	private final DataElement[] m_arguments;

	public MethodInvocation(String p_methodName, DataElement[] p_arguments) {
		m_methodName = p_methodName;
		m_arguments = p_arguments == null ? new DataElement[0] : p_arguments.clone();
	}

	public String getMethodName() {
		return m_methodName;
	}

	public DataElement[] getArguments() {
		return m_arguments.clone();
	}
}

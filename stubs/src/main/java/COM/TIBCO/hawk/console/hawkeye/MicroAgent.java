/**
 * Stand-in for a micro agent inside a Hawk agent: its names, description and methods. Each method is
 * a MethodDescriptor plus a Provider that computes the result from the arguments (and whatever state
 * the provider reads or measures), and a push interval used when the method is subscribed to.
 * Register it on an agent with AgentInstance.addMicroAgent.
 */
package COM.TIBCO.hawk.console.hawkeye;

import COM.TIBCO.hawk.talon.DataDescriptor;
import COM.TIBCO.hawk.talon.DataElement;
import COM.TIBCO.hawk.talon.MethodDescriptor;
import COM.TIBCO.hawk.talon.MethodInvocation;
import COM.TIBCO.hawk.talon.MicroAgentDescriptor;
import COM.TIBCO.hawk.talon.MicroAgentException;
import COM.TIBCO.hawk.talon.MicroAgentID;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MicroAgent {
	/** Computes a method's result: a Number, String, CompositeData, TabularData or null. */
	public interface Provider {
		/** @param p_args the arguments in the order of the method's argument descriptors */
		Object invoke(DataElement[] p_args) throws MicroAgentException;
	}

	private static final class Method {
		private final MethodDescriptor m_descriptor;
		private final long m_pushInterval;
		private final Provider m_provider;

		private Method(MethodDescriptor p_descriptor, long p_pushInterval, Provider p_provider) {
			m_descriptor = p_descriptor;
			m_pushInterval = p_pushInterval;
			m_provider = p_provider;
		}
	}

	private final String m_name;
	private final String m_displayName;
	private final String m_description;
	private final List<Method> m_methods = new CopyOnWriteArrayList<Method>();
	private volatile MicroAgentID m_id;

	public MicroAgent(String p_name, String p_displayName, String p_description) {
		m_name = p_name;
		m_displayName = p_displayName;
		m_description = p_description;
	}

	/**
	 * @param p_pushInterval milliseconds between pushes to a subscriber; 0 if the method cannot be
	 *            subscribed to
	 * @return this micro agent
	 */
	public MicroAgent addMethod(MethodDescriptor p_descriptor, long p_pushInterval, Provider p_provider) {
		m_methods.add(new Method(p_descriptor, p_pushInterval, p_provider));
		return this;
	}

	public String getName() {
		return m_name;
	}

	public String getDisplayName() {
		return m_displayName;
	}

	/** The id given when the micro agent was added to an agent; null before. */
	public MicroAgentID getID() {
		return m_id;
	}

	void setID(MicroAgentID p_id) {
		m_id = p_id;
	}

	MicroAgentDescriptor describe() {
		Method[] all = m_methods.toArray(new Method[0]);
		MethodDescriptor[] methods = new MethodDescriptor[all.length];
		for (int i = 0; i < all.length; i++) {
			methods[i] = all[i].m_descriptor;
		}
		return new MicroAgentDescriptor(m_name, m_displayName, m_description, methods);
	}

	long getPushInterval(String p_methodName) throws MicroAgentException {
		long interval = X_getMethod(p_methodName).m_pushInterval;
		if (interval <= 0) {
			throw new MicroAgentException("Method " + p_methodName + " of " + m_name + " cannot be subscribed to");
		}
		return interval;
	}

	/**
	 * Runs the method: arguments are matched to the descriptors by name, a missing one takes its
	 * default, and each must have the declared type and be one of the legal choices if any are set.
	 * An async method only runs for a subscription push.
	 */
	Object invoke(MethodInvocation p_invocation, boolean p_push) throws MicroAgentException {
		Method method = X_getMethod(p_invocation.getMethodName());
		if (method.m_descriptor.isAsync() && !p_push) {
			throw new MicroAgentException("Method " + method.m_descriptor.getName() + " is asynchronous; subscribe to it");
		}

		DataDescriptor[] argDescs = method.m_descriptor.getArgumentDescriptors();
		DataElement[] given = p_invocation.getArguments();
		DataElement[] args = new DataElement[argDescs.length];
		for (int i = 0; i < argDescs.length; i++) {
			String name = argDescs[i].getName();
			Object value = argDescs[i].getDefault();
			for (DataElement element : given) {
				if (element.getName().equals(name)) {
					value = element.getValue();
				}
			}
			if (value == null) {
				throw new MicroAgentException("Missing argument " + name);
			}
			if (!value.getClass().getName().equals(argDescs[i].getType())) {
				throw new MicroAgentException("Argument " + name + " must be a " + argDescs[i].getType());
			}
			Object[] legal = argDescs[i].getLegalValueChoices();
			if (legal != null && !Arrays.asList(legal).contains(value)) {
				throw new MicroAgentException("Argument " + name + " may not be " + value);
			}
			args[i] = new DataElement(name, value);
		}
		return method.m_provider.invoke(args);
	}

	private Method X_getMethod(String p_methodName) throws MicroAgentException {
		for (Method method : m_methods) {
			if (method.m_descriptor.getName().equals(p_methodName)) {
				return method;
			}
		}
		throw new MicroAgentException("No method " + p_methodName + " on micro agent " + m_name);
	}
}

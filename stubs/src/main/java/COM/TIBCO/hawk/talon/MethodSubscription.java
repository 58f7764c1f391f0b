/** Stand-in for TIBCO Hawk's MethodSubscription: a method name and its arguments, whose results the micro agent pushes. */
package COM.TIBCO.hawk.talon;

public class MethodSubscription extends MethodInvocation {
	public MethodSubscription(String p_methodName, DataElement[] p_arguments) {
		super(p_methodName, p_arguments);
	}
}

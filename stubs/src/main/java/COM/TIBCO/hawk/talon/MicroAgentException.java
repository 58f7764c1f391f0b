/** Stand-in for TIBCO Hawk's MicroAgentException: a failed describe, invoke or subscribe on a micro agent. */
package COM.TIBCO.hawk.talon;

public class MicroAgentException extends Exception {
	private static final long serialVersionUID = 1L;

	public MicroAgentException(String p_message) {
		super(p_message);
	}
}

/** Stand-in for TIBCO Hawk's ConsoleInitializationException: a console part that cannot be initialised. */
package COM.TIBCO.hawk.console.hawkeye;

public class ConsoleInitializationException extends Exception {
	private static final long serialVersionUID = 1L;

	public ConsoleInitializationException(String p_message) {
		super(p_message);
	}
}

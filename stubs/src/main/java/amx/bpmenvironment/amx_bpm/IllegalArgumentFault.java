package amx.bpmenvironment.amx_bpm;

/** Stand-in for the BPM web-service fault IllegalArgumentFault: a request naming something unknown or malformed. */
public class IllegalArgumentFault extends Exception {
	private static final long serialVersionUID = 1L;

	public IllegalArgumentFault(String message) {
		super(message);
	}
}

package amx.bpmenvironment.amx_bpm;

/** Stand-in for the BPM web-service fault InvalidWorkTypeFault: a request for an unknown work type. */
public class InvalidWorkTypeFault extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidWorkTypeFault(String message) {
		super(message);
	}
}

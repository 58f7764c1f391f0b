package amx.bpmenvironment.amx_bpm;

/** Stand-in for the BPM web-service fault InternalServiceFault: a failure inside a BPM service. */
public class InternalServiceFault extends Exception {
	private static final long serialVersionUID = 1L;

	public InternalServiceFault(String message) {
		super(message);
	}
}

package amx.bpmenvironment.amx_bpm;

/** Stand-in for the BPM web-service fault OperationFailedFault: an operation that the item's or case's state does not allow. */
public class OperationFailedFault extends Exception {
	private static final long serialVersionUID = 1L;

	public OperationFailedFault(String message) {
		super(message);
	}
}

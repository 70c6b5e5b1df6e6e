package api.common.amfscp.exception;

/**
 * Stand-in for the common API module's refusal of a request by the security handler.
 */
public class SecurityCheckException extends Exception {

	private static final long serialVersionUID = 1L;

	public SecurityCheckException(String msg) {
		super(msg);
	}
}

package api.common.amfscp.exception;

/**
 * Stand-in for the common API module's exception: its message is a language key.
 */
public class CommonException extends Exception {

	private static final long serialVersionUID = 1L;

	public CommonException(String msg) {
		super(msg);
	}
}

package web.amfscp.pos.switching.enums;

/**
 * Stand-in for the switching portlet's allocation types of a draft.
 */
public enum AllocationTypeEnum {

	SWITCHING("SWC"), REDIRECTION("RDC"), SWITCHING_REDIRECTION("SWCRDC");

	private final String key;

	AllocationTypeEnum(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}

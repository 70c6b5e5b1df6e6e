package api.impl.amfscp.enums;

/**
 * Stand-in for the API module's POS work types: the codes of the POS_WORK_TYPE parameters.
 */
public enum POSTransactionEnum {

	TOPUP("TOPUP"), SWITCHING("SWITCHING"), REDIRECTION("REDIRECTION"),
	SWITCHING_REDIRECTION("SWITCHING_REDIRECTION");

	private final String workType;

	POSTransactionEnum(String workType) {
		this.workType = workType;
	}

	public String getWorkType() {
		return workType;
	}
}

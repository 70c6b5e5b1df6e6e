package svc.amfscp.loyalty.dto;

/**
 * Stand-in for the loyalty service's policy DTO.
 */
public class PolicyDto {

	public String getPolicyNumber() {
		return _policyNumber;
	}

	public void setPolicyNumber(String policyNumber) {
		_policyNumber = policyNumber;
	}

	@Override
	public String toString() {
		return "PolicyDto{policyNumber=" + _policyNumber + "}";
	}

	private String _policyNumber;
}

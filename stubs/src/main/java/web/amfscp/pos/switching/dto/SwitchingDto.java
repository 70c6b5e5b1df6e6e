package web.amfscp.pos.switching.dto;

/**
 * Stand-in for the switching portlet's result of a submission.
 */
public class SwitchingDto {

	public Boolean getIsSuccess() {
		return _isSuccess;
	}

	public void setIsSuccess(Boolean isSuccess) {
		_isSuccess = isSuccess;
	}

	private Boolean _isSuccess;
}

package web.amfscp.pos.topuplumpsum.dto;

/**
 * Stand-in for the top-up portlet's result of a submission.
 */
public class TopupDto {

	public Boolean getIsSuccess() {
		return _isSuccess;
	}

	public void setIsSuccess(Boolean isSuccess) {
		_isSuccess = isSuccess;
	}

	private Boolean _isSuccess;
}

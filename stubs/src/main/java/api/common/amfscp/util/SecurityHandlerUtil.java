package api.common.amfscp.util;

import api.common.amfscp.exception.SecurityCheckException;

import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.ParamUtil;
import com.liferay.portal.kernel.util.WebKeys;

import javax.portlet.PortletRequest;
import javax.portlet.PortletResponse;

/**
 * Stand-in for the common API module's security handler: refuses a user who is not signed in
 * and, when asked, a request whose authToken is not the session's.
 */
public class SecurityHandlerUtil {

	public static void check(PortletRequest request, PortletResponse response, boolean checkAuthToken)
		throws SecurityCheckException {

		ThemeDisplay themeDisplay = (ThemeDisplay)request.getAttribute(WebKeys.THEME_DISPLAY);

		if (themeDisplay == null || !themeDisplay.isSignedIn()) {
			throw new SecurityCheckException("Access denied: the user is not signed in");
		}

		if (checkAuthToken &&
			!CSRFValidationUtil.authToken(request).equals(ParamUtil.getString(request, "authToken"))) {

			throw new SecurityCheckException("Access denied: invalid authToken");
		}
	}
}

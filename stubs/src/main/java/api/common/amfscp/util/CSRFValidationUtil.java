package api.common.amfscp.util;

import java.util.UUID;

import javax.portlet.PortletRequest;
import javax.portlet.PortletSession;

/**
 * Stand-in for the common API module's CSRF token: one random token per session.
 */
public class CSRFValidationUtil {

	public static String authToken(PortletRequest request) {
		PortletSession session = request.getPortletSession();
		Object token = session.getAttribute("authToken", PortletSession.APPLICATION_SCOPE);

		if (token == null) {
			token = UUID.randomUUID().toString();
			session.setAttribute("authToken", token, PortletSession.APPLICATION_SCOPE);
		}

		return token.toString();
	}
}

package api.common.amfscp.util;

import com.liferay.portal.kernel.servlet.SessionErrors;
import com.liferay.portal.kernel.servlet.SessionMessages;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.portlet.PortletRequest;

/**
 * Stand-in for the common API module's messages: session messages and errors by key, and keys
 * looked up in the portlet's content.Language bundle, {0}, {1}... replaced by the arguments.
 */
public class CommonUtil {

	public static void successMessage(PortletRequest request, String[] keys) {
		for (String key : keys) {
			SessionMessages.add(request, key);
		}
	}

	public static void errorMessage(PortletRequest request, String[] keys) {
		for (String key : keys) {
			SessionErrors.add(request, key);
		}
	}

	public static String getMessage(String key, String[] arguments, Locale locale, String portletName) {
		String message = key;

		try {
			message = ResourceBundle.getBundle(
				"content.Language", locale, Thread.currentThread().getContextClassLoader()).getString(key);
		}
		catch (MissingResourceException | NullPointerException e) {
			// an unknown key is shown as it is
		}

		for (int i = 0; arguments != null && i < arguments.length; i++) {
			message = message.replace("{" + i + "}", arguments[i]);
		}

		return message;
	}
}

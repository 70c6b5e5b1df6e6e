package svc.amfscp.audittrail.service;

import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.WebKeys;

import host.Data;

import javax.portlet.PortletRequest;

/**
 * Stand-in for the audit trail service: keeps each entry in memory and logs it.
 */
public class AuditTrailLocalServiceUtil {

	public static void saveAuditTrail(PortletRequest request, String className, String classPK, Object model, String action) {
		ThemeDisplay themeDisplay = (ThemeDisplay)request.getAttribute(WebKeys.THEME_DISPLAY);

		String entry = action + " " + className + " " + classPK + " by user " + themeDisplay.getUserId() + ": " + model;

		Data.get().auditTrail.add(entry);

		_log.info("audit trail: " + entry);
	}

	private static final Log _log = LogFactoryUtil.getLog(AuditTrailLocalServiceUtil.class);
}

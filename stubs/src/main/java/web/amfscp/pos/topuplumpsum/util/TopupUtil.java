package web.amfscp.pos.topuplumpsum.util;

import api.common.amfscp.util.CommonUtil;

import com.liferay.portal.kernel.util.GetterUtil;

import host.Data;

import java.util.Locale;

import svc.amfs.parameter.maintenance.model.ParameterMaintenance;

/**
 * Stand-in for the top-up portlet's helper: POS settings (group POS_SETTINGS) and messages.
 */
public class TopupUtil {

	public static long getPosSettingsParamLongValue(String code) {
		ParameterMaintenance param = Data.get().param("POS_SETTINGS", code);

		return param == null ? 0 : GetterUtil.getLong(param.getParamValue());
	}

	public static String getMessage(String key, String[] arguments, Locale locale) {
		return CommonUtil.getMessage(key, arguments, locale, "amfscp_pos_topuplumpsum_web_portlet");
	}
}

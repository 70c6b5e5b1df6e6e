/*
 * Helpers for the POS transaction portlet: building view URLs that start at the private group
 * path, formatting money and dates, reading parameter-maintenance lists, and passing form errors
 * across requests. Errors and the POS status map both go through the application-scope portlet
 * session. sendErrorToSession stores a message, and renderSessionError moves it into SessionErrors
 * on a later render and removes it. getListPOSStatus caches its map there after the first build.
 * Many helpers catch exceptions and return null, an empty string or an empty list instead of
 * throwing.
 */
package web.amfscp.pos.transaction.util;

import api.common.amfscp.util.CSRFValidationUtil;
import api.common.amfscp.util.CommonUtil;
import api.common.amfscp.util.SiteURLUtil;
import api.impl.amfscp.enums.POSTransactionEnum;

import com.liferay.portal.kernel.dao.orm.DynamicQuery;
import com.liferay.portal.kernel.dao.orm.DynamicQueryFactoryUtil;
import com.liferay.portal.kernel.dao.orm.OrderFactoryUtil;
import com.liferay.portal.kernel.dao.orm.RestrictionsFactoryUtil;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.portlet.LiferayPortletMode;
import com.liferay.portal.kernel.portlet.PortletURLFactoryUtil;
import com.liferay.portal.kernel.servlet.SessionErrors;
import com.liferay.portal.kernel.servlet.SessionMessages;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.ArrayUtil;
import com.liferay.portal.kernel.util.HttpUtil;
import com.liferay.portal.kernel.util.ListUtil;
import com.liferay.portal.kernel.util.MapUtil;
import com.liferay.portal.kernel.util.PortalUtil;
import com.liferay.portal.kernel.util.Validator;
import com.liferay.portal.kernel.util.WebKeys;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.portlet.PortletRequest;
import javax.portlet.PortletSession;
import javax.portlet.PortletURL;
import javax.portlet.RenderRequest;

import svc.amfs.parameter.maintenance.model.ParameterMaintenance;
import svc.amfs.parameter.maintenance.model.ParameterMaintenanceGroup;
import svc.amfs.parameter.maintenance.service.ParameterMaintenanceGroupLocalServiceUtil;
import svc.amfs.parameter.maintenance.service.ParameterMaintenanceLocalServiceUtil;
import svc.amfs.parameter.maintenance.service.persistence.ParameterMaintenancePersistence;
import svc.amfs.parameter.maintenance.service.persistence.ParameterMaintenanceUtil;

import web.amfscp.pos.switching.enums.AllocationTypeEnum;
import web.amfscp.pos.transaction.constants.PosTransactionConstant;
import web.amfscp.pos.transaction.constants.PosTransactionWebPortletKeys;
import web.amfscp.pos.transaction.enums.CurrencyEnum;

public class TransactionUtil {

	private static Log log = LogFactoryUtil.getLog(TransactionUtil.class);

	/**
	 * Substrings that mark a host as non-production for isDev; a domain matches if it contains any
	 * of them anywhere, e.g. "localhost" contains "local".
	 */
	private static final String[] DOMAIN_EXCLUDE_LIST = { "dev", "local", "webarq" };

	public static String getBasePath(PortletRequest portletRequest, boolean isPrivate) {
		return SiteURLUtil.getBasePath(portletRequest, isPrivate);
	}

	/**
	 * Builds a render-phase URL for the portlet currently being displayed, in VIEW mode; returns
	 * null if the theme display is absent or URL creation fails.
	 */
	public static PortletURL getDefaultPortletUrl(PortletRequest portletRequest) {
		try {
			ThemeDisplay themeDisplay = (ThemeDisplay) portletRequest.getAttribute(WebKeys.THEME_DISPLAY);
			PortletURL renderURL = PortletURLFactoryUtil.create(portletRequest,
					themeDisplay.getPortletDisplay().getId(), PortletRequest.RENDER_PHASE);
			renderURL.setPortletMode(LiferayPortletMode.VIEW);
			return renderURL;
		} catch (Exception e) {
			log.error(e.getMessage());
			return null;
		}
	}

	/**
	 * Produces a relative URL that starts at the private group's friendly path. If the default URL
	 * cannot be built, the resulting exception is caught and an empty string is returned.
	 */
	public static String getDefaultUrl(PortletRequest portletRequest) {

		try {
			ThemeDisplay themeDisplay = (ThemeDisplay) portletRequest.getAttribute(WebKeys.THEME_DISPLAY);
			PortletURL renderURL = getDefaultPortletUrl(portletRequest);
			return bypassSecurityMode(themeDisplay.getPathFriendlyURLPrivateGroup(), renderURL.toString());
		} catch (Exception e) {
			log.error(e.getMessage());
		}

		return "";
	}

	/**
	 * Returns the same URL as getDefaultPortletUrl plus an authToken render parameter from
	 * CSRFValidationUtil; null when either step fails.
	 */
	public static PortletURL getRenderUrl(PortletRequest portletRequest) {
		try {
			PortletURL renderURL = getDefaultPortletUrl(portletRequest);
			String authToken = CSRFValidationUtil.authToken(portletRequest);
			renderURL.getRenderParameters().setValue("authToken", authToken);
			return renderURL;
		} catch (Exception e) {
			log.error(e.getMessage());
		}
		return null;
	}

	public static String bypassSecurityMode(String friendlyURLPrivate, String url) {
		try {
			String[] urlArr = url.split(friendlyURLPrivate);

			if (ArrayUtil.isNotEmpty(urlArr) && urlArr.length > 1) {
				return friendlyURLPrivate.concat(urlArr[1]);
			}
		} catch (Exception e) {
			log.error(e.getMessage());
		}
		return "";
	}

	public static String getMessage(String key, String[] arguments, Locale locale) {
		return CommonUtil.getMessage(key, arguments, locale, PosTransactionWebPortletKeys.AMFSCP_POS_TRANSACTION_WEB_PORTLET);
	}

	/**
	 * Ubah Value Double jadi String mata uang USD atau Rupiah
	 * 
	 * @param currency
	 * @param val
	 * @param showCurrency
	 * @return
	 */
	public static String toKursString(String currency, double val, boolean showCurrency) {

		// Any currency other than the USD key, including unknown codes, is formatted as rupiah;
		// currency must not be null since equals is called on it.
		if (currency.equals(CurrencyEnum.USD.getKey())) {
			return toKursUSDString(val, showCurrency);
		} else {
			return toKursIndoString(val, showCurrency);
		}

	}

	/**
	 * Starts from the default locale's currency pattern and replaces its symbols: comma for
	 * decimals, dot for grouping, and "Rp. " or nothing as the symbol. With a pattern like
	 * ¤#,##0.00, 1234567.5 becomes "Rp. 1.234.567,50". On failure the fixed text "Rp. 0.0" or
	 * "0.0" is returned.
	 */
	public static String toKursIndoString(double val, boolean showCurrency) {
		String text = "";

		try {
			// kurs indo
			DecimalFormat kursIndonesia = (DecimalFormat) DecimalFormat.getCurrencyInstance();

			// Set Decimal
			DecimalFormatSymbols formatRp = new DecimalFormatSymbols();

			if (showCurrency) {
				formatRp.setCurrencySymbol("Rp. ");
			} else
				formatRp.setCurrencySymbol("");

			formatRp.setMonetaryDecimalSeparator(',');
			formatRp.setGroupingSeparator('.');
			formatRp.setMonetaryGroupingSeparator('.');

			kursIndonesia.setDecimalFormatSymbols(formatRp);

			text = kursIndonesia.format(val);
		} catch (Exception e) {
			text = showCurrency ? "Rp. 0.0" : "0.0";
		}

		return text;
	}

	/**
	 * Uses the same separators as the rupiah format, comma decimals and dot grouping, with "$. "
	 * as the symbol. Under a ¤#,##0.00 pattern, 1234.5 shows as "$. 1.234,50".
	 */
	public static String toKursUSDString(double val, boolean showCurrency) {
		String text = "";

		try {
			// kurs USD
			DecimalFormat kursUS = (DecimalFormat) DecimalFormat.getCurrencyInstance();

			// Set Decimal
			DecimalFormatSymbols formatUSD = new DecimalFormatSymbols();

			if (showCurrency) {
				formatUSD.setCurrencySymbol("$. ");
			} else
				formatUSD.setCurrencySymbol("");

			formatUSD.setMonetaryDecimalSeparator(',');
			formatUSD.setGroupingSeparator('.');
			formatUSD.setMonetaryGroupingSeparator('.');

			kursUS.setDecimalFormatSymbols(formatUSD);

			text = kursUS.format(val);
		} catch (Exception e) {
			text = showCurrency ? "$. 0.0" : "0.0";
		}

		return text;
	}

	/**
	 * True only for one or more digits and nothing else: "123" passes, while "", "-1" and "1.5"
	 * fail; a null value throws.
	 */
	public static boolean isNumber(String val) {
		String numRegex = "\\d+"; // menyatakan reg exp untuk angka
		return val.matches(numRegex);
	}

	/**
	 * Returns null for a null or empty text, an invalid pattern or unparseable text. A new
	 * formatter is made on each call, so concurrent callers share no formatter state.
	 */
	public static Date parseDate(String text, String pattern) {
		Date date = null;

		try {
			if (Validator.isNotNull(text)) {
				SimpleDateFormat dateFormatter = new SimpleDateFormat(pattern);
				date = dateFormatter.parse(text);
			}
		} catch (Exception e) {
			date = null;
		}

		return date;
	}

	/**
	 * Returns "" for a null date or an invalid pattern instead of throwing.
	 */
	public static String formatDate(Date date, String pattern) {
		String text = "";

		try {
			if (Validator.isNotNull(date)) {
				SimpleDateFormat dateFormatter = new SimpleDateFormat(pattern);
				text = dateFormatter.format(date);
			}
		} catch (Exception e) {
			text = "";
		}

		return text;
	}

	/**
	 * Fetches every parameter of the group with this code, ordered by ascending parameter id. The
	 * query is built with the class loader of the persistence implementation, so it resolves
	 * against the classes of the service that owns the model. Returns an empty list if the group
	 * lookup or the query fails.
	 */
	public static List<ParameterMaintenance> getListParameter(String groupCode) {

		List<ParameterMaintenance> list = new ArrayList<>();

		try {
			ParameterMaintenanceGroup pg = ParameterMaintenanceGroupLocalServiceUtil.findByCode(groupCode);

			ParameterMaintenancePersistence p = ParameterMaintenanceUtil.getPersistence();
			Class<?> clazz = p.getClass();
			ClassLoader classLoader = clazz.getClassLoader();
			DynamicQuery dq = DynamicQueryFactoryUtil.forClass(ParameterMaintenance.class, classLoader);
			dq.add(RestrictionsFactoryUtil.eq("parameterMaintenanceGroupId", pg.getParameterMaintenanceGroupId()));
			dq.addOrder(OrderFactoryUtil.asc("parameterMaintenanceId"));
			list = ParameterMaintenanceLocalServiceUtil.dynamicQuery(dq);

		} catch (Exception e) {
			log.error("Error while fetch list parameter: " + e.getMessage(), e);
		}

		return list;

	}
	
	
	/**
	 * Returns a map from prefixed status codes to parameters, cached in the application-scope
	 * session. A missing or empty cached map triggers a rebuild from two groups, whose codes are
	 * PG_POS_STATUS joined by "_" to RLS and to DMTM. Each key is its source prefix, "_" and the
	 * param code, so equal codes in the two groups do not collide. Any exception returns null.
	 */
	public static Map<String, ParameterMaintenance> getListPOSStatus(PortletRequest portletRequest) {

		try {
			PortletSession psession = portletRequest.getPortletSession();
			Object sessionVal = psession.getAttribute(PosTransactionConstant.POS_STATUS_LIST, PortletSession.APPLICATION_SCOPE);
			
			log.info("list pos status sessionval " + sessionVal);
			
			Map<String, ParameterMaintenance> map = null;		
			
			if (sessionVal != null) {
				try {
					map = (Map<String, ParameterMaintenance>) sessionVal;
				} catch (Exception e) {
				}
			}
	
			if (MapUtil.isEmpty(map)) {
				
				map = new HashMap<String, ParameterMaintenance>();
				
				List<ParameterMaintenance> rlsParams = getListParameter(PosTransactionConstant.PG_POS_STATUS.concat("_").concat(PosTransactionConstant.RLS));
				if (ListUtil.isNotEmpty(rlsParams)) {
					// If one group holds a param code twice, the parameter with the higher id
					// wins, because the list is in ascending id order and a later put overwrites.
					for (ParameterMaintenance x : rlsParams) {
						map.put(PosTransactionConstant.RLS.concat("_").concat(x.getParamCode()), x);
					}
				}
		
				List<ParameterMaintenance> dmtmParams = getListParameter(PosTransactionConstant.PG_POS_STATUS.concat("_").concat(PosTransactionConstant.DMTM));
				if (ListUtil.isNotEmpty(dmtmParams)) {
					for (ParameterMaintenance x : dmtmParams) {
						map.put(PosTransactionConstant.DMTM.concat("_").concat(x.getParamCode()), x);
					}
				}
				
				// The map is stored even when both groups returned nothing. An empty map is
				// rebuilt on the next call, so the cache only persists once at least one status
				// was found.
				psession.setAttribute(PosTransactionConstant.POS_STATUS_LIST, map, PortletSession.APPLICATION_SCOPE);
			}
	
			return map;
		} catch (Exception e) {
			return null;
		}

	}
	

	/**
	 * Returns the first parameter of group POS_WORK_TYPE whose value equals the given one, or null
	 * when none matches or a lookup fails.
	 */
	public static ParameterMaintenance getParamWorkTypeByValue(String value) {

		try {

			ParameterMaintenanceGroup pg = ParameterMaintenanceGroupLocalServiceUtil.findByCode("POS_WORK_TYPE");
			List<ParameterMaintenance> list = ParameterMaintenanceLocalServiceUtil.getListByGroupIdAndValue(
					pg.getParameterMaintenanceGroupId(), pg.getGroupId(), value);

			if (ListUtil.isNotEmpty(list))
				return list.get(0);

		} catch (Exception e) {
			log.error("Error while getParamWorkTypeByValue: " + e.getMessage(), e);
		}

		return null;

	}

	/**
	 * Decides from the portal URL's domain; any error, such as a missing theme display, yields
	 * false.
	 */
	public static boolean isDev(PortletRequest request) {
		try {
			ThemeDisplay themeDisplay = (ThemeDisplay) request.getAttribute(WebKeys.THEME_DISPLAY);

			String domain = HttpUtil.getDomain(themeDisplay.getPortalURL());

			if (Arrays.stream(DOMAIN_EXCLUDE_LIST).anyMatch(domain::contains)) {
				return true;
			}

		} catch (Exception e) {
			return false;
		}

		return false;
	}

	/**
	 * Overwrites any earlier message under the same key; renderSessionError later consumes it.
	 */
	public static void sendErrorToSession(PortletRequest request, String errorMessage) {
		PortletSession psession = request.getPortletSession();
		psession.setAttribute(PosTransactionConstant.FORM_ERR_KEY, errorMessage, PortletSession.APPLICATION_SCOPE);
	}

	/**
	 * A null or blank message leaves any stored error untouched; the redirect target is "" when
	 * the default URL cannot be built.
	 */
	public static void redirectErrorToDefault(RenderRequest renderRequest, String errorMessage) {

		if (Validator.isNotNull(errorMessage))
			sendErrorToSession(renderRequest, errorMessage);

		String redirectUrl = getDefaultUrl(renderRequest);
		renderRequest.setAttribute("redirectUrl", redirectUrl);
	}

	/**
	 * The stored message itself is used as the SessionErrors key. The hide-default-error flag
	 * keeps the portal's generic error from appearing alongside it. Removing the attribute
	 * afterwards means each stored error shows on one render only.
	 */
	public static void renderSessionError(RenderRequest renderRequest) {
		PortletSession psession = renderRequest.getPortletSession();

		Object errMsgObj = psession.getAttribute(PosTransactionConstant.FORM_ERR_KEY, PortletSession.APPLICATION_SCOPE);
		if (errMsgObj != null) {
			String errMsg = errMsgObj.toString();
			SessionErrors.add(renderRequest, errMsg);
			SessionMessages.add(renderRequest, PortalUtil.getPortletId(renderRequest) + SessionMessages.KEY_SUFFIX_HIDE_DEFAULT_ERROR_MESSAGE);
			psession.removeAttribute(PosTransactionConstant.FORM_ERR_KEY, PortletSession.APPLICATION_SCOPE);
		}
	}
	
	
	/**
	 * flagSwitch true => switching redirection
	 * otherwise the allocation type follows workType (switching or redirection)
	 * @param workType
	 * @param flagSwitch
	 * @return
	 */
	public static String getAllocationType(String workType, String flagSwitch) {
		
		// Returns null for a blank workType or one that matches neither switching nor redirection.
		// flagSwitch counts as true only for "true" in any case, so "yes" is false. For example, a
		// switching workType with flagSwitch "TRUE" gives the switching-redirection key.
		String allocationType = null;
		
		if (Validator.isNotNull(workType)) {
			
			boolean switchingRedirection = false;
			if(Validator.isNotNull(flagSwitch)) {
				
				switchingRedirection = Boolean.valueOf(flagSwitch.toLowerCase());
				
			}
			
			if (switchingRedirection) {
				allocationType = AllocationTypeEnum.SWITCHING_REDIRECTION.getKey();
			} else if (workType.equalsIgnoreCase(POSTransactionEnum.SWITCHING.getWorkType())){
				allocationType = AllocationTypeEnum.SWITCHING.getKey();
			} else if (workType.equalsIgnoreCase(POSTransactionEnum.REDIRECTION.getWorkType())){
				allocationType = AllocationTypeEnum.REDIRECTION.getKey();
			}
			
		}
		
		return allocationType;
	}
}

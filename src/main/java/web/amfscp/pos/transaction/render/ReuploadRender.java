/*
 * Prepares the reupload page for one of the user's pending transactions, picked by the workType
 * and policyNo parameters. After the security check it loads the first matching top-up or
 * switching record, ordered by ascending modifiedDate. It collects that record's payment-method
 * files and, when a foreign tax report applies, either the USA or the non-USA tax report files.
 * These go into request attributes for /reupload.jsp. A missing record queues a no-data-found
 * error and redirects to the default URL; a security failure returns /error.jsp. Any other failure
 * adds a session error and still renders /reupload.jsp.
 */
package web.amfscp.pos.transaction.render;

import api.common.amfscp.exception.CommonException;
import api.common.amfscp.exception.SecurityCheckException;
import api.common.amfscp.util.CSRFValidationUtil;
import api.common.amfscp.util.SecurityHandlerUtil;
import api.impl.amfscp.enums.POSTransactionEnum;

import com.liferay.portal.kernel.dao.orm.OrderFactoryUtil;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.portlet.bridges.mvc.MVCRenderCommand;
import com.liferay.portal.kernel.servlet.SessionErrors;
import com.liferay.portal.kernel.servlet.SessionMessages;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.ListUtil;
import com.liferay.portal.kernel.util.ParamUtil;
import com.liferay.portal.kernel.util.PortalUtil;
import com.liferay.portal.kernel.util.Validator;
import com.liferay.portal.kernel.util.WebKeys;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.portlet.PortletException;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;
import javax.servlet.http.HttpServletResponse;

import org.osgi.service.component.annotations.Component;

import svc.amfscp.pos.switching.model.Switching;
import svc.amfscp.pos.switching.service.SwitchingLocalServiceUtil;
import svc.amfscp.pos.topuplumpsum.model.TopupLumpsum;
import svc.amfscp.pos.topuplumpsum.service.TopupLumpsumLocalServiceUtil;

import web.amfscp.pos.topuplumpsum.enums.TaxCountriesEnum;
import web.amfscp.pos.topuplumpsum.util.TopupUtil;
import web.amfscp.pos.transaction.constants.MVCCommandNames;
import web.amfscp.pos.transaction.constants.PosTransactionWebPortletKeys;
import web.amfscp.pos.transaction.dto.FileDto;
import web.amfscp.pos.transaction.util.TransactionReuploadUtil;
import web.amfscp.pos.transaction.util.TransactionUtil;

@Component(
    immediate = true,
	property = {
		"javax.portlet.name=" + PosTransactionWebPortletKeys.AMFSCP_POS_TRANSACTION_WEB_PORTLET,
		"mvc.command.name=" + MVCCommandNames.REUPLOAD_RENDER
	},
	service = MVCRenderCommand.class
)
public class ReuploadRender implements MVCRenderCommand {
	
	private static final Log log = LogFactoryUtil.getLog(ReuploadRender.class);
	
	@Override
	public String render(RenderRequest renderRequest, RenderResponse renderResponse) throws PortletException {
				
		// Read outside the try so the catch block can still use the locale to localize the error
		// message.
		ThemeDisplay themeDisplay = (ThemeDisplay) renderRequest.getAttribute( WebKeys.THEME_DISPLAY);
		Locale locale = themeDisplay.getLocale();
		
		try {			
			log.info("=== Reupload Render Start ===");
			SecurityHandlerUtil.check(renderRequest, renderResponse, false);
			// Stays 0, and the three file lists stay empty, when workType matches neither branch.
			long pk = 0L;
			String authToken = CSRFValidationUtil.authToken(renderRequest);
			String workType = ParamUtil.getString(renderRequest, "workType");
			String policyNo = ParamUtil.getString(renderRequest, "policyNo");
			String allocationType = ParamUtil.getString(renderRequest, "allocationType");
			long fileSizeLimit = TopupUtil.getPosSettingsParamLongValue("FILE_SIZE_LIMIT");
			
			log.info("workType : "+workType);
			log.info("policyNo : "+policyNo);
			
			List<FileDto> paymentMethodFiles = new ArrayList<FileDto>();
			List<FileDto> taxReportUSAFiles = new ArrayList<FileDto>();
			List<FileDto> taxReportNonUSAFiles = new ArrayList<FileDto>();
			
			HttpServletResponse res = PortalUtil.getHttpServletResponse(renderResponse);
			
			// Uses contains rather than equals, so a workType that merely includes the top-up work
			// type takes this branch; it is tested before the switching types.
			if(workType.contains(POSTransactionEnum.TOPUP.getWorkType())) {
				
				@SuppressWarnings("deprecation")
				List<TopupLumpsum> list = TopupLumpsumLocalServiceUtil.findBy(themeDisplay.getUserId(), policyNo, null, null, 1, -1, -1, OrderFactoryUtil.asc("modifiedDate"));
				// With ascending modifiedDate order, the first element is the earliest-modified
				// match; an empty result gives null.
				TopupLumpsum topup = ListUtil.isNotEmpty(list) ? list.get(0) : null;
				
				if(Validator.isNull(topup)) {
					// The error is queued and the redirect is sent before throwing, and the throw
					// skips all attribute setting below. The catch then also adds a session error
					// built from this exception's message.
					TransactionUtil.sendErrorToSession(renderRequest, "no-data-found");
					res.sendRedirect(TransactionUtil.getDefaultUrl(renderRequest));
					throw new Exception("Topup null");
				}
				
				pk = topup.getTopupId();
				
				// Top-up files are keyed by the record's own payment method, while switching below
				// always uses "TOPUP_PAY_OPT_1".
				paymentMethodFiles = TransactionReuploadUtil.mappedFileTopup(topup.getTopupId(), topup.getPaymentMethod(), themeDisplay);
				
				// At most one of the two tax report lists is filled, chosen by whether the tax
				// country equals the USA key.
				if(topup.getForeignTaxReport()) {
					if(topup.getTaxCountry().equals(TaxCountriesEnum.USA.getKey())) {
						taxReportUSAFiles = TransactionReuploadUtil.mappedFileTopup(topup.getTopupId(), "TAX_REPORT_USA", themeDisplay);
						
					} else {
						taxReportNonUSAFiles = TransactionReuploadUtil.mappedFileTopup(topup.getTopupId(), "TAX_REPORT_NON_USA", themeDisplay);
						
					}
				}
				
			}else if(workType.contains(POSTransactionEnum.SWITCHING.getWorkType()) ||
					 workType.contains(POSTransactionEnum.REDIRECTION.getWorkType()) ||
					 workType.contains(POSTransactionEnum.SWITCHING_REDIRECTION.getWorkType()) ) {
				
				@SuppressWarnings("deprecation")
				List<Switching> list = SwitchingLocalServiceUtil.findBy(themeDisplay.getUserId(), policyNo, null, null, 1, -1, -1, allocationType, OrderFactoryUtil.asc("modifiedDate"));
				Switching swc = ListUtil.isNotEmpty(list) ? list.get(0) : null;
				
				if(Validator.isNull(swc)) {
					TransactionUtil.sendErrorToSession(renderRequest, "no-data-found");
					res.sendRedirect(TransactionUtil.getDefaultUrl(renderRequest));
					throw new Exception("Switching null");
				}
				
				pk = swc.getSwitchingId();
				
				// The payment files for switching are always looked up under the fixed
				// "TOPUP_PAY_OPT_1" key, whatever the record holds.
				paymentMethodFiles = TransactionReuploadUtil.mappedFileSwitching(swc.getSwitchingId(), "TOPUP_PAY_OPT_1", themeDisplay);
				
				if(swc.getForeignTaxReport()) {
					if(swc.getTaxCountry().equals(TaxCountriesEnum.USA.getKey())) {
						taxReportUSAFiles = TransactionReuploadUtil.mappedFileSwitching(swc.getSwitchingId(), "TAX_REPORT_USA", themeDisplay);
						
					} else {
						taxReportNonUSAFiles = TransactionReuploadUtil.mappedFileSwitching(swc.getSwitchingId(), "TAX_REPORT_NON_USA", themeDisplay);
						
					}
				}
					
			}
			
			renderRequest.setAttribute("authToken", authToken);
			renderRequest.setAttribute("workType", workType);
			// The view uses pk together with workType to identify which record the reuploaded
			// files belong to.
			renderRequest.setAttribute("pk", pk);
			renderRequest.setAttribute("paymentMethodFiles", paymentMethodFiles);
			renderRequest.setAttribute("taxReportUSAFiles", taxReportUSAFiles);
			renderRequest.setAttribute("taxReportNonUSAFiles", taxReportNonUSAFiles);
			renderRequest.setAttribute("fileSizeLimit", fileSizeLimit);
			// The same 200 appears in the error message below, so the two values must change
			// together.
			renderRequest.setAttribute("maxFNameLen", 200);
			String errorMaxFNameLen = TopupUtil.getMessage("error-filename-length", new String [] {String.valueOf(200)}, themeDisplay.getLocale());
			renderRequest.setAttribute("errorMaxFNameLen", errorMaxFNameLen);
			
			log.info("=== Reupload Render End ===");
			
		} catch (Exception e) {
			log.error("Error While Rendering Reupload : " + e.getLocalizedMessage());
			// Only a security failure swaps the view; every other exception falls through to
			// /reupload.jsp with the attributes possibly unset.
			if(e instanceof SecurityCheckException) {
				return "/error.jsp";
			}
			else {
				// The exception message is used as a language key, so throws above should carry
				// keys or text the resource bundle can resolve.
				String errorMessage = TransactionUtil.getMessage(e.getMessage(), null, locale);
				SessionErrors.add(renderRequest, CommonException.class, errorMessage);
				// Hides the portal's generic error banner so that only the CommonException message
				// added above is shown.
				SessionMessages.add(renderRequest, PortalUtil.getPortletId(renderRequest) + SessionMessages.KEY_SUFFIX_HIDE_DEFAULT_ERROR_MESSAGE);
			}
		}
			
		return "/reupload.jsp";
		
	}

}

/*
 * Answers the portlet's transaction search request with a JSON list of the signed-in user's
 * point-of-sale transactions. It loads the list from the remote transaction API, or from the
 * embedded sample in dev mode. Each entry gets a product name, a formatted amount, a localized
 * type, progress codes, descriptions and a reupload link, and is then filtered by policy number,
 * progress status and date range. setProgressStatus and getProgressCode turn an API status code
 * into a progress code through a parameter map keyed by application id. Each kept entry also
 * starts an UpdateDraftTask thread that may sync the local top-up or switching draft status.
 */
package web.amfscp.pos.transaction.resource;

import api.common.amfscp.exception.CommonException;
import api.common.amfscp.exception.SecurityCheckException;
import api.common.amfscp.util.DateUtil;
import api.common.amfscp.util.SecurityHandlerUtil;
import api.impl.amfscp.EIPImplApiUtil;
import api.impl.amfscp.POSTransactionStatusApiUtil;
import api.impl.amfscp.enums.POSTransactionEnum;

import com.liferay.portal.kernel.dao.orm.OrderFactoryUtil;
import com.liferay.portal.kernel.json.JSONArray;
import com.liferay.portal.kernel.json.JSONFactoryUtil;
import com.liferay.portal.kernel.json.JSONObject;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.portlet.bridges.mvc.MVCResourceCommand;
import com.liferay.portal.kernel.servlet.SessionErrors;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.ListUtil;
import com.liferay.portal.kernel.util.MapUtil;
import com.liferay.portal.kernel.util.ParamUtil;
import com.liferay.portal.kernel.util.Validator;
import com.liferay.portal.kernel.util.WebKeys;

import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import javax.portlet.PortletException;
import javax.portlet.PortletRequest;
import javax.portlet.PortletURL;
import javax.portlet.ResourceRequest;
import javax.portlet.ResourceResponse;

import org.osgi.service.component.annotations.Component;

import svc.amfs.parameter.maintenance.model.ParameterMaintenance;
import svc.amfs.product.model.Product;
import svc.amfs.product.service.ProductLocalServiceUtil;
import svc.amfscp.audittrail.service.AuditTrailLocalServiceUtil;
import svc.amfscp.pos.switching.model.Switching;
import svc.amfscp.pos.switching.service.SwitchingLocalServiceUtil;
import svc.amfscp.pos.topuplumpsum.model.TopupLumpsum;
import svc.amfscp.pos.topuplumpsum.service.TopupLumpsumLocalServiceUtil;

import web.amfscp.pos.transaction.constants.MVCCommandNames;
import web.amfscp.pos.transaction.constants.PosTransactionConstant;
import web.amfscp.pos.transaction.constants.PosTransactionWebPortletKeys;
import web.amfscp.pos.transaction.enums.TransactionProgressEnum;
import web.amfscp.pos.transaction.util.TransactionUtil;

/**
 * Registers this class as the resource command for the POS transaction portlet under the
 * search-submission command name, so resource requests with that command id are routed to
 * serveResource.
 */
@Component(
	immediate = true,
	property = {
		"javax.portlet.name=" + PosTransactionWebPortletKeys.AMFSCP_POS_TRANSACTION_WEB_PORTLET,
		"mvc.command.name=" + MVCCommandNames.SEARCH_SUBMISSION
	},
	service = MVCResourceCommand.class
)
public class PosTransactionResource implements MVCResourceCommand {
	
	private static Log log = LogFactoryUtil.getLog(PosTransactionResource.class);
	
	// Error text used when the API returns nothing, and when an error response carries no status
	// text.
	private static final String DEFAULT_API_ERROR = "No response or error retrieved from API getTransactionList";
	
	// sample transaction list used in dev mode
	private static final String SAMPLE = "{\"code\":\"200\",\"message\":\"OK\",\"data\":[{\"transactionId\":\"TOPUPLS|1656484924826\",\"loginId\":\"test\",\"policyNumber\":\"512-45312442\",\"productId\":\"HONA\",\"earlyLumpSum\":100000,\"unitValue\":10,\"workType\":\"TOPUPLS\",\"listTrackStatus\":[{\"statusCode\":\"2\",\"description\":\"2\",\"remarks\":null,\"createdDate\":\"2022-06-29T13:42:05.347+0700\"}],\"listTransactionDocument\":[{\"documentType\":\"POSID2INDOF6\",\"documentName\":\"FormPengajuanTopUp\",\"documentPath\":\"\"}]},{\"transactionId\":\"TOPUPLS|1656484924826\",\"loginId\":\"test\",\"policyNumber\":\"510-123456789\",\"productId\":\"HONM\",\"earlyLumpSum\":100000,\"unitValue\":10,\"workType\":\"TOPUPLS\",\"listTrackStatus\":[{\"statusCode\":\"06\",\"description\":\"06\",\"remarks\":\"Perlu lengkapi\",\"createdDate\":\"2022-06-29T13:42:05.347+0700\"}],\"listTransactionDocument\":[{\"documentType\":\"POSID2INDOF6\",\"documentName\":\"FormPengajuanTopUp\",\"documentPath\":\"\"}]},{\"transactionId\":\"FUNDSWT|1656487722880\",\"loginId\":\"test\",\"policyNumber\":\"512-45322442\",\"productId\":\"HONA\",\"earlyLumpSum\":100000,\"unitValue\":10,\"workType\":\"FUNDSWT\",\"listTrackStatus\":[{\"statusCode\":\"06\",\"description\":\"06\",\"remarks\":null,\"createdDate\":\"2022-06-29T14:28:43.027+0700\"}],\"listTransactionDocument\":[{\"documentType\":\"POSID2INDOF6\",\"documentName\":\"FormPengajuanTopUp\",\"documentPath\":\"\"}]},{\"transactionId\":\"FUNDSWT|1656484924830\",\"loginId\":\"test\",\"policyNumber\":\"510-123456789\",\"productId\":\"HONM\",\"earlyLumpSum\":100000,\"unitValue\":10,\"workType\":\"FUNDSWT\",\"listTrackStatus\":[{\"statusCode\":\"06\",\"description\":\"06\",\"remarks\":\"[SURAT KUASA DEBET REKENING DENGAN MENGISI KOLOM NOMOR REKENING SECARA LENGKAP \\nDITANDATANGANI PEMILIK REKENING DI ATAS MATERAI SESUAI KTP, FORMULIR PERUBAHAN DATA POLIS DENGAN TANDA TANGAN PEMEGANG POLIS \\nSESUAI KTP UNTUK PERUBAHAN NOMOR REKENING PENDEBETA]\",\"createdDate\":\"2022-06-31T13:42:05.347+0700\"}],\"listTransactionDocument\":[{\"documentType\":\"POSID2INDOF6\",\"documentName\":\"FormPengajuanTopUp\",\"documentPath\":\"\"}]},{\"transactionId\":\"FUNDALL|1656554524076\",\"loginId\":\"test\",\"policyNumber\":\"510-123456789\",\"productId\":\"HONA\",\"earlyLumpSum\":4000000,\"unitValue\":1000000,\"workType\":\"FUNDALL\",\"listTrackStatus\":[{\"statusCode\":\"06\",\"description\":\"06\",\"remarks\":\"Perlu lengkapi\",\"createdDate\":\"2022-06-30T09:02:06.827+0700\"}],\"listTransactionDocument\":[{\"documentType\":\"POSID1INDOF3\",\"documentName\":\"FormPengajuanTopup\",\"documentPath\":\"\"}]},{\"transactionId\":\"FUNDALL|1656554524076\",\"loginId\":\"test\",\"policyNumber\":\"316-7177017\",\"productId\":\"HONA\",\"earlyLumpSum\":4000000,\"unitValue\":1000000,\"workType\":\"FUNDALL\",\"listTrackStatus\":[{\"statusCode\":\"04\",\"description\":\"04\",\"remarks\":null,\"createdDate\":\"2022-06-30T09:02:06.827+0700\"}],\"listTransactionDocument\":[{\"documentType\":\"POSID1INDOF3\",\"documentName\":\"FormPengajuanTopup\",\"documentPath\":\"\"}]},{\"transactionId\":\"REINST|1656554524076\",\"loginId\":\"test\",\"policyNumber\":\"316-7177017\",\"productId\":\"HONA\",\"earlyLumpSum\":4000000,\"unitValue\":1000000,\"workType\":\"REINST\",\"listTrackStatus\":[{\"statusCode\":\"03\",\"description\":\"03\",\"remarks\":null,\"createdDate\":\"2022-06-30T09:02:06.827+0700\"}],\"listTransactionDocument\":[{\"documentType\":\"POSID1INDOF3\",\"documentName\":\"FormPengajuanTopup\",\"documentPath\":\"\"}]},{\"transactionId\":\"TOPUPLS|1656554524076\",\"loginId\":\"test\",\"policyNumber\":\"316-7177017\",\"productId\":\"HONA\",\"earlyLumpSum\":4000000,\"unitValue\":1000000,\"workType\":\"TOPUPLS\",\"listTrackStatus\":[{\"statusCode\":\"06\",\"description\":\"06\",\"remarks\":null,\"createdDate\":\"2022-06-30T09:02:06.827+0700\"},{\"statusCode\":\"04\",\"description\":\"04\",\"remarks\":\"\",\"createdDate\":\"2022-06-30T09:02:06.827+0700\"}],\"listTransactionDocument\":[{\"documentType\":\"POSID1INDOF3\",\"documentName\":\"FormPengajuanTopup\",\"documentPath\":\"\"}]},{\"transactionId\":\"TOPUPLS|1656554524076\",\"loginId\":\"test\",\"policyNumber\":\"316-5000000\",\"productId\":\"HONA\",\"earlyLumpSum\":4000000,\"unitValue\":1000000,\"workType\":\"TOPUPLS\",\"listTrackStatus\":[{\"statusCode\":\"01\",\"description\":\"01\",\"remarks\":null,\"createdDate\":\"2022-06-30T09:02:06.827+0700\"},{\"statusCode\":\"04\",\"description\":\"04\",\"remarks\":\"\",\"createdDate\":\"2022-06-30T09:02:06.827+0700\"}],\"listTransactionDocument\":[{\"documentType\":\"POSID1INDOF3\",\"documentName\":\"FormPengajuanTopup\",\"documentPath\":\"\"}]},{\"transactionId\":\"TOPUPLS|1656554524076\",\"loginId\":\"test\",\"policyNumber\":\"316-7177017\",\"productId\":\"HONA\",\"earlyLumpSum\":4000000,\"unitValue\":1000000,\"workType\":\"TOPUPLS\",\"listTrackStatus\":[{\"statusCode\":\"01\",\"description\":\"01\",\"remarks\":\"Dokumen hiang dijalan\",\"createdDate\":\"2022-06-30T09:02:06.827+0700\"}],\"listTransactionDocument\":[{\"documentType\":\"POSID1INDOF3\",\"documentName\":\"FormPengajuanTopup\",\"documentPath\":\"\"}]},{\"transactionId\":\"FUNDALL|1656554524076\",\"loginId\":\"test\",\"policyNumber\":\"510-123456789\",\"productId\":\"HONA\",\"earlyLumpSum\":4000000,\"unitValue\":1000000,\"workType\":\"FUNDALL\",\"listTrackStatus\":[{\"statusCode\":\"09\",\"description\":\"09\",\"remarks\":\"Perlu lengkapi\",\"createdDate\":\"2022-06-30T09:02:06.827+0700\"}],\"listTransactionDocument\":[{\"documentType\":\"POSID1INDOF3\",\"documentName\":\"FormPengajuanTopup\",\"documentPath\":\"\"}]},{\"transactionId\":\"REINST|1656554524076\",\"loginId\":\"test\",\"policyNumber\":\"316-7177017\",\"productId\":\"HONA\",\"earlyLumpSum\":4000000,\"unitValue\":1000000,\"workType\":\"REINST\",\"listTrackStatus\":[{\"statusCode\":\"00\",\"description\":\"00\",\"remarks\":null,\"createdDate\":\"2022-06-30T09:02:06.827+0700\"}],\"listTransactionDocument\":[{\"documentType\":\"POSID1INDOF3\",\"documentName\":\"FormPengajuanTopup\",\"documentPath\":\"\"}]},{\"transactionId\":\"TOPUPLS|1656554524076\",\"loginId\":\"test\",\"policyNumber\":\"100-7177017\",\"productId\":\"HONA\",\"earlyLumpSum\":4000000,\"unitValue\":1000000,\"workType\":\"TOPUPLS\",\"listTrackStatus\":[{\"statusCode\":\"A\",\"description\":\"A\",\"remarks\":\"Dokumen hiang dijalan\",\"createdDate\":\"2022-06-30T09:02:06.827+0700\"}],\"listTransactionDocument\":[{\"documentType\":\"POSID1INDOF3\",\"documentName\":\"FormPengajuanTopup\",\"documentPath\":\"\"}]},{\"transactionId\":\"FUNDALL|1656554524076\",\"loginId\":\"test\",\"policyNumber\":\"100-123456789\",\"productId\":\"HONA\",\"earlyLumpSum\":4000000,\"unitValue\":1000000,\"workType\":\"FUNDALL\",\"listTrackStatus\":[{\"statusCode\":\"CV\",\"description\":\"CV\",\"remarks\":\"Perlu lengkapi\",\"createdDate\":\"2022-06-30T09:02:06.827+0700\"}],\"listTransactionDocument\":[{\"documentType\":\"POSID1INDOF3\",\"documentName\":\"FormPengajuanTopup\",\"documentPath\":\"\"}]},{\"transactionId\":\"REINST|1656554524076\",\"loginId\":\"test\",\"policyNumber\":\"100-7177017\",\"productId\":\"HONA\",\"earlyLumpSum\":4000000,\"unitValue\":1000000,\"workType\":\"REINST\",\"listTrackStatus\":[{\"statusCode\":\"FC\",\"description\":\"FC\",\"remarks\":null,\"createdDate\":\"2022-06-30T09:02:06.827+0700\"}],\"listTransactionDocument\":[{\"documentType\":\"POSID1INDOF3\",\"documentName\":\"FormPengajuanTopup\",\"documentPath\":\"\"}]}]}";

	// Returns false after writing a normal JSON result and true after writing an error body; both
	// paths reach the finally block, which flushes and closes the writer.
	@Override
	public boolean serveResource(ResourceRequest resourceRequest, ResourceResponse resourceResponse)
			throws PortletException {
		
		PrintWriter pw = null;
		// Read before the try block because the locale is also needed in the catch block to
		// localize the error message.
		ThemeDisplay themeDisplay = (ThemeDisplay) resourceRequest.getAttribute(WebKeys.THEME_DISPLAY);
		Locale locale = themeDisplay.getLocale();
		try {
            resourceResponse.setContentType("application/json");
            pw = resourceResponse.getWriter();
            
            // Runs before any parameter is read, so a failed check lands in the catch block, where
            // a SecurityCheckException passes its own message back to the client.
            SecurityHandlerUtil.check(resourceRequest, resourceResponse, false);
            
            String policyNo = ParamUtil.getString(resourceRequest, "policyNo");
            String transStatus = ParamUtil.getString(resourceRequest, "transStatus");
            
            // Date parameters are expected as month/day/year; an unparsable or missing value gives
            // null, which turns the matching date bound off.
            SimpleDateFormat fmt = new SimpleDateFormat("MM/dd/yyyy");
            Date fromDate = ParamUtil.getDate(resourceRequest, "fromDate", fmt, null);
            Date toDate = ParamUtil.getDate(resourceRequest, "toDate", fmt, null);
            
            // Widens the range to whole days: sod is the start of the from-day and eod is the end
            // of the to-day, so an entry created at any time on either boundary day still passes
            // the filter below.
            Date sod = Validator.isNotNull(fromDate) ? DateUtil.getStartOfDay(fromDate) : null;
            Date eod = Validator.isNotNull(toDate) ? DateUtil.getEndOfDay(toDate) : null;
            
            log.info("search: "+policyNo+","+transStatus+","+sod+","+eod);
            
            JSONObject jsonResponse = JSONFactoryUtil.createJSONObject();
            JSONArray jsonArray = JSONFactoryUtil.createJSONArray();
            
            // call api to get transaction list, dev mode uses the sample data
            boolean isDev = TransactionUtil.isDev(resourceRequest);
            
            // The sample is parsed on every call and replaced by the API result unless dev mode is
            // on; the API is queried by the user's screen name.
            JSONObject response = JSONFactoryUtil.createJSONObject(SAMPLE);
            if (!isDev) {
            	response = POSTransactionStatusApiUtil.findAllTransaction(themeDisplay.getUser().getScreenName());
            }
            
            // no response
            if(!Validator.isNotNull(response)) {
            	// Thrown into the catch block below, which turns it into a 500 response with the
            	// localized search-failure message.
            	throw new Exception(DEFAULT_API_ERROR);
            }
            
            // error response
            if(!response.has("data") || !response.getString("code").trim().equals("200")) {
            	// Every error text is appended with a leading ", ", so status "400" with errors
            	// ["a","b"] yields the message "400 - , a, b".
            	String status = response.getString("status").trim();
            	StringBuilder errorsSb = new StringBuilder();
            	if (response.has("errors")) {
            		JSONArray errArr = response.getJSONArray("errors");
            		errArr.forEach(val -> {
            			String errorMsg = String.valueOf(val);
            			errorsSb.append(", ").append(errorMsg);
            		});
            	}
            	
            	if(Validator.isNotNull(status)) {
            		throw new CommonException(status.concat(" - ").concat(errorsSb.toString()));
            	} else {
            		throw new Exception(DEFAULT_API_ERROR);
            	}
            }
            
            // Only reached on a "200" response that has a data array; an empty array skips all
            // processing and returns an empty transactions list.
            JSONArray data = response.getJSONArray("data");
            
            if(data.length() > 0) {
            	// Loaded once per request and shared by every entry; its keys combine an
            	// application id with a status code, as built in getProgressCode.
            	Map<String,ParameterMaintenance> statusMap = TransactionUtil.getListPOSStatus(resourceRequest);
            	
            	// Each element is changed in place and, if it passes every filter, added to the
            	// output array; a bare return inside the lambda skips only that entry.
            	data.forEach(x -> {
            		JSONObject obj = (JSONObject) x;
            		
            		// manipulate data start from here
            		
            		// filter by policy number first
            		String policyNumber = obj.getString("policyNumber").trim();
            		
            		// The policy filter runs first so that excluded entries cost no product,
            		// status or application-id lookups; an empty policyNo keeps all entries.
            		if (Validator.isNotNull(policyNo) && !policyNumber.equals(policyNo)) {
                		return;
            		}
            		
            		
            		// get product name
	            	List<Product> products = ProductLocalServiceUtil.getProductByPlanCode(obj.getString("productId").trim());
					// When several products share the plan code, the first one's name is used;
					// when none match, productName is left unset.
					if (ListUtil.isNotEmpty(products)) {
						Product product = products.get(0);
						obj.put("productName", product.getProductName());
					}
            		
            		// lumpsum amount
            		Double lumpsum = obj.getDouble("earlyLumpSum");
            		
            		// Formats the early lump sum as an Indonesian rupiah string via
            		// TransactionUtil, with false passed as the second flag.
            		String lumpsumAmt = TransactionUtil.toKursIndoString(lumpsum, false);
            		obj.put("lumpsumAmt", lumpsumAmt);
            		
            		// get work code
	            	String AXAWorkType = obj.getString("workType").trim();	
	            	// Maps the API work type to a local parameter by its value and uses that
	            	// parameter's code; when no parameter matches, workType is empty and the
	            	// lookups below that use contains() still run against it.
	            	ParameterMaintenance p = TransactionUtil.getParamWorkTypeByValue(AXAWorkType);	            	
	            	String workType = p != null ? p.getParamCode() : "";
	            	
	            	// Normalizes a missing flagSwitch to an empty string, because the allocation
	            	// type for switching work types is derived from it.
	            	String flagSwitch = Validator.isNotNull(obj.getString("flagSwitch")) ? obj.getString("flagSwitch").trim() : "";
	            	obj.put("flagSwitch", flagSwitch);
	            	
	            	// display msg for lang 
	            	String typeMsg = TransactionUtil.getMessage("lbl-".concat(workType.toLowerCase()), null, locale);
	            	obj.put("posType", typeMsg);
	            	
	            	// The application id is the prefix of every status key looked up in statusMap,
	            	// so entries with different ids resolve their status codes against different
	            	// parameter sets.
	            	String appId = EIPImplApiUtil.getAppId(obj.getString("policyNumber").trim());
	            	obj.put("appId", appId);
	            	
	            	Date transDate = null;
	            	
	            	// get list track status
	            	JSONArray statusList = obj.getJSONArray("listTrackStatus");            	
	            	if (statusList.length() > 0) {
	            		
	            		// use the latest status only
	            		JSONObject statusObj = statusList.getJSONObject(statusList.length()-1);
	            		String statusCode = statusObj.getString("statusCode").trim();
	            		
	            		// Null or empty descriptions and remarks become empty strings, so the
	            		// client always receives these keys.
	            		String description = Validator.isNotNull(statusObj.getString("description")) 
	            								? statusObj.getString("description").trim() 
	            								: "";
	            		obj.put("statusCode", statusCode);
	            		obj.put("description", description);
	            		
	            		// set remarks
	            		String remarks = Validator.isNotNull(statusObj.getString("remarks")) 
	            							? statusObj.getString("remarks").trim() 
	            							: "";
	            		obj.put("remarks", remarks);
	            		
	            		if (MapUtil.isNotEmpty(statusMap)) {
	            			
	            			String statusCodeNew = statusCode;
	            			// Left-pads single-character numeric codes to match the two-digit
	            			// keys, e.g. "2" becomes "02"; codes such as "CV" or "06" are kept as
	            			// they are.
	            			if (TransactionUtil.isNumber(statusCode) && statusCode.length() < 2) {
	            				statusCodeNew = "0".concat(statusCode);
	            			}
	            			
		            		// With a status map, the entry's own code is resolved and its remarks
		            		// are available to fill the description placeholder.
		            		setProgressStatus(statusMap, obj, appId, statusCodeNew, remarks, locale, resourceRequest, workType, flagSwitch, policyNumber, themeDisplay);	            			
	            		} else {
	            			// With no status map, the default status code is used and remarks are
	            			// withheld, so the remarks placeholder is replaced with an empty
	            			// string.
	            			setProgressStatus(statusMap, obj, appId, PosTransactionConstant.DEFAULT_STATUS_CODE, null, locale, resourceRequest, workType, flagSwitch, policyNumber, themeDisplay);
	            		}
	            		
	            		// get status date (updated date)	            		
	            		String createdDate = statusObj.getString("createdDate").trim();
	            		if (Validator.isNotNull(createdDate)) {       
	            			// transDate is kept outside this block because the date-range filter
	            			// below needs it; when createdDate is empty, transDate stays null.
	            			transDate = TransactionUtil.parseDate(createdDate, PosTransactionConstant.TRANSACTION_FORMAT_DATE); 
		            		String newTransDt = TransactionUtil.formatDate(transDate, PosTransactionConstant.NEW_FORMAT_DATE);	            		
		            		obj.put("updatedDate", newTransDt);	            		
	            		} 
	            		
	            		// set prev status code if any
	            		if (statusList.length() > 1) {
	            			// Uses the raw previous status code for the key lookup; when no
	            			// parameter matches, the default progress code is reported instead.
	            			JSONObject prevStatusObj = statusList.getJSONObject(statusList.length()-2);
	            			String prevStatusCode = prevStatusObj.getString("statusCode").trim();
	            			obj.put("prevStatusCode", prevStatusCode);
	            			
	            			// change to progress code
	            			ParameterMaintenance param = getProgressCode(statusMap, appId, prevStatusCode);
	            			
	            			String prevProgressCode = param != null ? param.getParamValue() : PosTransactionConstant.DEFAULT_PROGRESS_CODE;
	            			obj.put("prevProgressCode", prevProgressCode);
	            		} else {
	            			obj.put("prevStatusCode", "");
	            			obj.put("prevProgressCode", "");
	            		}
	            		
	            	} else {
	            		
	            		// default to empty
	            		obj.put("statusCode", "");
	            		// With no track status, every status field is emptied and the progress
	            		// fields come from the default status code; transDate stays null, so any
	            		// date bound excludes this entry.
	            		obj.put("description", "");
	            		obj.put("remarks", "");
	            		
	            		// set to default
	            		setProgressStatus(statusMap, obj, appId, PosTransactionConstant.DEFAULT_STATUS_CODE, null, locale, resourceRequest, workType, flagSwitch, policyNumber, themeDisplay);
	            		
	            		// set to empty by now
	            		obj.put("updatedDate", "");
	            		obj.put("prevStatusCode", "");
	            		obj.put("prevProgressCode", "");	            		
	            	}
	            	
	            	// filter by progress status	            
	            	String progressCode = obj.getString("progressCode").trim();
	            	// The status filter compares the client's value to the progress code, not to
	            	// the API status code; an empty transStatus keeps every entry.
	            	if (Validator.isNotNull(transStatus) && !transStatus.equals(progressCode)) {
	            		return;
	            	}
	            	
	            	// filter by date range
	            	if (Validator.isNotNull(sod) && Validator.isNull(transDate)) {
	            		// skip when a start date is given but there is no trans date
	            		return;
	            	}
	            	// Entries dated before the start of the from-day are dropped; the end bound
	            	// below is inclusive up to the end of the to-day.
	            	if (Validator.isNotNull(sod) && Validator.isNotNull(transDate) && transDate.before(sod)) {
	            		return;
	            	}
	            	if (Validator.isNotNull(eod) && Validator.isNull(transDate)) {
	            		// skip when an end date is given but there is no trans date
	            		return;
	            	}
	            	if (Validator.isNotNull(eod) && Validator.isNotNull(transDate) && transDate.after(eod)) {
	            		return;
	            	}
	            	            	
	            	// The enriched API object itself is added, so every key written above appears
	            	// in the response.
	            	jsonArray.put(obj);
	            	
	            	// start task update progress status if process submission
	            	UpdateDraftTask task = new UpdateDraftTask(resourceRequest, workType, flagSwitch, policyNumber, progressCode);
            		// Started for every kept entry; the task itself only writes when the progress
            		// code is 3A or 3B, and the request does not wait for it.
            		task.start();
	            	
            	});
            }
            
            jsonResponse.put("transactions", jsonArray);
            jsonResponse.put("status", 200);
            
            // On success the body holds the transactions array and status 200.
            pw.println(jsonResponse.toString());
            
        } catch (Exception e) {
        	
        	log.error("Error while fetch pos transaction data: " + e.getMessage(), e);
        	
            JSONObject jsonResponse = JSONFactoryUtil.createJSONObject();           
            // Status 500 is sent in the JSON body; the response's HTTP status is not set here.
            jsonResponse.put("status", 500);
            
            // Security failures pass their own message through; any other failure gets the
            // localized search-failure text and a session error key of the same name.
            if (e instanceof SecurityCheckException) {
            	jsonResponse.put("errorMessage", e.getMessage());
            } else {
            	String errorMessage = TransactionUtil.getMessage("failed-search-submission", null,
    			        locale);
            	jsonResponse.put("errorMessage", errorMessage);
            	
            	SessionErrors.add(resourceRequest, "failed-search-submission");
            }
            
            pw.println(jsonResponse.toString());
            
            return true;
            
        } finally {
            // Runs on both the success and error paths, so the writer obtained in the try block is
            // flushed and closed exactly once.
            pw.flush();
            pw.close();
        }
        
		return false;
	}
	
	// Writes progressCode, urlReupload, progressDesc, statusDesc and statusClass into obj from one
	// status code. The helper reads and writes no instance state, so the work type, flag and
	// policy number it needs are all passed in.
	private void setProgressStatus(Map<String,ParameterMaintenance> statusMap,
								   JSONObject obj,
								   String appId,
								   String statusCode,
								   String remarks,
								   Locale locale,
								   ResourceRequest resourceRequest,
								   String workType,
								   String flagSwitch,
								   String policyNo,
								   ThemeDisplay themeDisplay) {

		// An unknown key gives a null param, which falls back to the default progress code and,
		// below, an empty description.
		ParameterMaintenance param = getProgressCode(statusMap, appId, statusCode);
		
		String progressCode = param != null ? param.getParamValue() : PosTransactionConstant.DEFAULT_PROGRESS_CODE;
		
		obj.put("progressCode", progressCode);
		
		// Only top-up and the switching or redirection work types fill this list; any other work
		// type leaves it null, so no reupload link can be built for it.
		List list = null;
		String allocationType = null;
		
		if (workType.contains(POSTransactionEnum.TOPUP.getWorkType())) {
			
			// Looks up the user's top-up drafts for this policy, ordered by modified date
			// ascending; only whether the list is empty matters here.
			list = TopupLumpsumLocalServiceUtil.findBy(themeDisplay.getUserId(), 
					 policyNo, 
					 null, null, 1, -1, -1, OrderFactoryUtil.asc("modifiedDate"));
			
		} else if (workType.contains(POSTransactionEnum.SWITCHING.getWorkType()) 
				|| workType.contains(POSTransactionEnum.REDIRECTION.getWorkType()) 
				|| workType.contains(POSTransactionEnum.SWITCHING_REDIRECTION.getWorkType())) {

			// get allocation type
			allocationType = TransactionUtil.getAllocationType(workType, flagSwitch);

			// For switching-type work the allocation type derived from the work type and flag also
			// narrows the lookup, and it is reused in the reupload link.
			list = SwitchingLocalServiceUtil.findBy(themeDisplay.getUserId(), 
					 policyNo, null, null, 1, -1, -1, 
					 allocationType, OrderFactoryUtil.asc("modifiedDate"));
		}
		
		// when progress code status = 2A, prepare reupload url render
		if (progressCode.equalsIgnoreCase(TransactionProgressEnum._2A.getKey()) 
				&& ListUtil.isNotEmpty(list)) {
			
			PortletURL renderUrl = TransactionUtil.getRenderUrl(resourceRequest);
			// The link points at the reupload render command and carries the work type, the policy
			// number and, for switching types, the allocation type.
			renderUrl.getRenderParameters().setValue("mvcRenderCommandName", MVCCommandNames.REUPLOAD_RENDER);
			renderUrl.getRenderParameters().setValue("workType", workType);
			renderUrl.getRenderParameters().setValue("policyNo", policyNo);
			if (Validator.isNotNull(allocationType)) {
				renderUrl.getRenderParameters().setValue("allocationType", allocationType);
	        }
			
			// The link is passed through TransactionUtil together with the private group path
			// before it is sent to the client.
			obj.put("urlReupload", TransactionUtil.bypassSecurityMode(themeDisplay.getPathFriendlyURLPrivateGroup(), renderUrl.toString()));
		} else {
			obj.put("urlReupload", "");
		}
		
		// set status description
		String desc = "";
		// Progress 1 always gets an empty description; for other codes the parameter's name in the
		// request locale is used.
		if (!progressCode.equalsIgnoreCase(TransactionProgressEnum._1.getKey())) {
			desc = param != null ? param.getParamName(locale) : "";
			
			// The REMARKS_VAR placeholder in the description is replaced by the remarks rendered
			// as an HTML ordered list, or by an empty string when there are no remarks.
			if (Validator.isNotNull(desc) && desc.contains(PosTransactionConstant.REMARKS_VAR)) {
				
				// override desc
				String remarksDesc = "";
				if (Validator.isNotNull(remarks)) {
					remarksDesc = "<ol>";
					// Strips square brackets, curly braces and newline characters, then splits on
					// commas; e.g. "[A \nB, C]" becomes "A B, C" and renders as <ol><li>A
					// B</li><li>C</li></ol>.
					String newRemarks = remarks.replaceAll("[\\[\\]{\\\n}]*", "");					
					String[] arrRemarks = newRemarks.split(",");
					if (arrRemarks.length > 0) {
						for (String x : arrRemarks) {
							remarksDesc = remarksDesc.concat("<li>").concat(x.trim()).concat("</li>");
						}
					}
					remarksDesc = remarksDesc.concat("</ol>");
				}
				desc = desc.replace(PosTransactionConstant.REMARKS_VAR, remarksDesc);
			}
		}
		
		obj.put("progressDesc", desc);
		
		// set progress code description
    	String statusMsg = TransactionUtil.getMessage(TransactionProgressEnum.getMsgKey(progressCode),
    			null, locale);
    	obj.put("statusDesc", statusMsg);
    	
    	obj.put("statusClass", TransactionProgressEnum.getCssClass(progressCode));
		
	}

	// Builds the key as appId + "_" + the STATUS_ prefix + statusCode and returns the matching
	// parameter, or null when the map has no such key.
	private ParameterMaintenance getProgressCode(Map<String,ParameterMaintenance> statusMap,
			                                   String appId,
			                                   String statusCode) {
		
		
		String statusCodeKey = appId.concat("_").concat(PosTransactionConstant.STATUS_).concat(statusCode);
		return statusMap.containsKey(statusCodeKey) ? statusMap.get(statusCodeKey) : null;
		
	}
	
	// Brings the status of the user's oldest eligible local draft for a policy in line with the
	// progress code shown in the search, and records an audit entry. It runs on its own thread,
	// one per kept search entry.
	class UpdateDraftTask implements Runnable {
		
		/**
		 * Set on the first start() call; because it is checked first, repeated start() calls on
		 * one task create no second thread.
		 */
		private Thread t;
		private PortletRequest portletRequest;
		private String workType;
		private String flagSwitch;
		private String policyNo;
		private String progressCode;
		private ThemeDisplay themeDisplay;
		
		public UpdateDraftTask(PortletRequest portletRequest, 
							   String workType,
							   String flagSwitch,
							   String policyNo,
							   String progressCode) {
			this.portletRequest = portletRequest;
			this.workType = workType;
			this.flagSwitch = flagSwitch;
			this.policyNo = policyNo;
			this.progressCode = progressCode;
			// Read on the request's thread: the request may be recycled before run.
			this.themeDisplay = (ThemeDisplay) portletRequest.getAttribute(WebKeys.THEME_DISPLAY);
		}
		
		public void start() {
			if (t == null) {
				t = new Thread(this);
				t.start();
			}
		}
		
		@Override
		public void run() {
			
			try {
				
				// Converts the progress code into the numeric draft status; an empty progress code
				// maps to the status of progress 1.
				int newStatus = Validator.isNotNull(progressCode) ? TransactionProgressEnum.getStatus(progressCode) : TransactionProgressEnum._1.getStatus();
				
				// only when status 3A and 3B
				if (Validator.isNotNull(progressCode)
						&& (progressCode.equals(TransactionProgressEnum._3A.getKey()) 
								|| progressCode.equals(TransactionProgressEnum._3B.getKey()))) {

					if (workType.contains(POSTransactionEnum.TOPUP.getWorkType())) {
						
						// exclude entries with status 2
						List<TopupLumpsum> list = TopupLumpsumLocalServiceUtil.findBy(themeDisplay.getUserId(), 
								 policyNo, 
								 null, null, -1, 0, 3,OrderFactoryUtil.asc("modifiedDate"));
						
						// Drafts with status 2 are removed before picking; the list is sorted by
						// modified date ascending, so the oldest remaining draft is chosen.
						list = list.stream().filter(x -> x.getStatus() != 2).collect(Collectors.toList());						
						
						TopupLumpsum topup = ListUtil.isNotEmpty(list) ? list.get(0) : null;
						// Writes only when the status really changes, so repeated searches do not
						// update the row or add audit records.
						if (topup != null && topup.getStatus() != newStatus) {
							
							// update with the new status
							topup.setModifiedDate(new Date());
							topup.setStatus(newStatus);
							TopupLumpsumLocalServiceUtil.updateTopupLumpsum(topup);
							// The audit entry is recorded against the triggering portlet request
							// with the entity's simple class name, the top-up id and the updated
							// object.
							AuditTrailLocalServiceUtil.saveAuditTrail(portletRequest, TopupLumpsum.class.getSimpleName(), 
									String.valueOf(topup.getTopupId()), topup,
									"UPDATE");
						}
						
					} else if (workType.contains(POSTransactionEnum.SWITCHING.getWorkType()) 
							|| workType.contains(POSTransactionEnum.REDIRECTION.getWorkType()) 
							|| workType.contains(POSTransactionEnum.SWITCHING_REDIRECTION.getWorkType())) {

						// get allocation type
						String allocationType = TransactionUtil.getAllocationType(workType, flagSwitch);

						// exclude entries with status 2
						List<Switching> list = SwitchingLocalServiceUtil.findBy(themeDisplay.getUserId(), 
								 policyNo, null, null, -1, 0, 3, 
								 allocationType ,OrderFactoryUtil.asc("modifiedDate"));
						
						// Same selection rule as the top-up branch: drop status 2 and take the
						// oldest remaining switching draft for this allocation type.
						list = list.stream().filter(x -> x.getStatus() != 2).collect(Collectors.toList());						
						
						Switching switching = ListUtil.isNotEmpty(list) ? list.get(0) : null;
						if (switching != null && switching.getStatus() != newStatus) {
							
							switching.setModifiedDate(new Date());
							switching.setStatus(newStatus);
							SwitchingLocalServiceUtil.updateSwitching(switching);
							
							AuditTrailLocalServiceUtil.saveAuditTrail(portletRequest, Switching.class.getSimpleName(), 
									String.valueOf(switching.getSwitchingId()), switching,
									"UPDATE");
						}
						
					}	
					
				}					
			} catch (Exception e) {
				// Failures are only logged, because nothing is waiting on this thread to report an
				// error to.
				log.error(e.getMessage());
			}
		}
	}

}

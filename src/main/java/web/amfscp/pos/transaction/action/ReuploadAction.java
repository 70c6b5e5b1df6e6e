/*
 * Handles the reupload form post for a POS transaction. After a security check it reads the record
 * key pk and the work type, runs the reupload for that work type on a worker thread, and on
 * success sets the matching top-up or switching record to status 6 and writes an audit trail
 * entry. callReuploadAction and the inner ReuploadTask share a one-count latch and the task's
 * fields: the worker stores its DTO, done flag or exception and then opens the latch, and the
 * caller reads them only after await. Work types are chosen by substring tests in the same order
 * in both places. Any failure becomes a session error and a redirect to the request's redirect
 * parameter, while success redirects to the default transaction URL.
 */
package web.amfscp.pos.transaction.action;

import api.common.amfscp.exception.CommonException;
import api.common.amfscp.util.CommonUtil;
import api.common.amfscp.util.SecurityHandlerUtil;
import api.impl.amfscp.enums.POSTransactionEnum;

import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.portlet.bridges.mvc.BaseMVCActionCommand;
import com.liferay.portal.kernel.portlet.bridges.mvc.MVCActionCommand;
import com.liferay.portal.kernel.service.ServiceContext;
import com.liferay.portal.kernel.service.ServiceContextFactory;
import com.liferay.portal.kernel.service.ServiceContextThreadLocal;
import com.liferay.portal.kernel.servlet.SessionErrors;
import com.liferay.portal.kernel.servlet.SessionMessages;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.ParamUtil;
import com.liferay.portal.kernel.util.PortalUtil;
import com.liferay.portal.kernel.util.Validator;
import com.liferay.portal.kernel.util.WebKeys;

import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.servlet.http.HttpServletResponse;

import org.osgi.service.component.annotations.Component;

import svc.amfscp.audittrail.service.AuditTrailLocalServiceUtil;
import svc.amfscp.pos.switching.model.Switching;
import svc.amfscp.pos.switching.service.SwitchingLocalServiceUtil;
import svc.amfscp.pos.topuplumpsum.model.TopupLumpsum;
import svc.amfscp.pos.topuplumpsum.service.TopupLumpsumLocalServiceUtil;

import web.amfscp.pos.switching.dto.SwitchingDto;
import web.amfscp.pos.switching.util.SwitchingReuploadUtil;
import web.amfscp.pos.topuplumpsum.dto.TopupDto;
import web.amfscp.pos.topuplumpsum.util.TopupReuploadUtil;
import web.amfscp.pos.transaction.constants.MVCCommandNames;
import web.amfscp.pos.transaction.constants.PosTransactionWebPortletKeys;
import web.amfscp.pos.transaction.util.TransactionUtil;

/**
 * Registers this command for the POS transaction portlet under the reuploadAction command name, so
 * a form posting that action name reaches doProcessAction.
 */
@Component(immediate = true,

		property = { "mvc.command.name=" + MVCCommandNames.REUPLOAD_ACTION,
				"javax.portlet.name=" + PosTransactionWebPortletKeys.AMFSCP_POS_TRANSACTION_WEB_PORTLET }, service = MVCActionCommand.class)
public class ReuploadAction extends BaseMVCActionCommand {

	private static Log log = LogFactoryUtil.getLog(ReuploadAction.class);
	// Used with TimeUnit.MINUTES, so the caller waits at most one minute for the reupload thread.
	private static final long RESPONSE_TIMEOUT = 1L;

	@Override
	protected void doProcessAction(ActionRequest actionRequest, ActionResponse actionResponse) throws Exception {

		// Read before the try so the locale is also available in the catch, where CommonException
		// keys are translated.
		ThemeDisplay themeDisplay = (ThemeDisplay) actionRequest.getAttribute(WebKeys.THEME_DISPLAY);
		Locale locale = themeDisplay.getLocale();

		try {
			log.info("=== Reupload Action Start ===");

			// CALLING SECURITY HANDLER
			SecurityHandlerUtil.check(actionRequest, actionResponse, false);

			HttpServletResponse res = PortalUtil.getHttpServletResponse(actionResponse);

			// ParamUtil returns 0 when pk is missing or not a number.
			long pk = ParamUtil.getLong(actionRequest, "pk");
			String workType = ParamUtil.getString(actionRequest, "workType");
			
			log.info("pk : " + pk);
			log.info("workType : " + workType);

			// The reupload runs before the work type is checked here; if workType matches neither
			// branch below, obj is null, no record changes and the success message is still added.
			Object obj = callReuploadAction(actionRequest, workType);
			
			if(workType.contains(POSTransactionEnum.TOPUP.getWorkType())) {
				
				// The cast holds because ReuploadTask.run picks the DTO with the same tests in the
				// same order.
				TopupDto topupDto = (TopupDto) obj;
				TopupLumpsum topup = TopupLumpsumLocalServiceUtil.fetchTopupLumpsum(pk);
				
				// getIsSuccess is a Boolean; null counts as not successful, and failure is thrown.
				if(topup != null && topupDto.getIsSuccess() != null && topupDto.getIsSuccess()) {
					topup.setModifiedDate(new Date());
					// 6 is the status number that TransactionProgressEnum gives to key 2a.
					topup.setStatus(6);
					TopupLumpsumLocalServiceUtil.updateTopupLumpsum(topup);
					
					AuditTrailLocalServiceUtil.saveAuditTrail(actionRequest, TopupLumpsum.class.getSimpleName(),
							String.valueOf(topup.getTopupId()), topup, "UPDATE");
				}
				else {
					// A plain Exception, not a CommonException, so the catch shows the generic
					// failed-reupload-file message.
					throw new Exception("failed-reupload-file");
				}
			}
			else if(workType.contains(POSTransactionEnum.SWITCHING.getWorkType()) || 
					workType.contains(POSTransactionEnum.REDIRECTION.getWorkType()) ||
					workType.contains(POSTransactionEnum.SWITCHING_REDIRECTION.getWorkType())) {
				
				SwitchingDto switchingDto = (SwitchingDto) obj;
				Switching switching = SwitchingLocalServiceUtil.fetchSwitching(pk);
				
				if(switching != null && switchingDto.getIsSuccess() != null && switchingDto.getIsSuccess()) {
					switching.setModifiedDate(new Date());
					switching.setStatus(6);
					SwitchingLocalServiceUtil.updateSwitching(switching);
					
					AuditTrailLocalServiceUtil.saveAuditTrail(actionRequest, Switching.class.getSimpleName(),
							String.valueOf(switching.getSwitchingId()), switching, "UPDATE");
				}
				else {
					throw new Exception("failed-reupload-file");
				}
			}			
			
			CommonUtil.successMessage(actionRequest, new String[] { "success-reupload-file" });

			log.info("=== Reupload Action End ===");
			String nextURL = TransactionUtil.getDefaultUrl(actionRequest);

			res.sendRedirect(nextURL);

		} catch (Exception e) {
			log.error("Error While Submit Reupload Action : " + e.getLocalizedMessage());
			// CommonException messages are message keys, such as error-timeout from
			// callReuploadAction, translated here for the user's locale.
			if (e instanceof CommonException) {
				String errorMessage = TransactionUtil.getMessage(e.getMessage(), null, locale);
				SessionErrors.add(actionRequest, CommonException.class, errorMessage);
			} else {
				CommonUtil.errorMessage(actionRequest, new String[] { "failed-reupload-file" });
			}
			// Suppresses the portal's default error message so only the message added above is
			// shown.
			SessionMessages.add(actionRequest, PortalUtil.getPortletId(actionRequest) + SessionMessages.KEY_SUFFIX_HIDE_DEFAULT_ERROR_MESSAGE);
			String redirect = ParamUtil.getString(actionRequest, "redirect");
			sendRedirect(actionRequest, actionResponse, redirect);
		}

	}

	// Runs the reupload on a new single thread and waits up to RESPONSE_TIMEOUT minutes. Throws a
	// CommonException "error-timeout" on timeout, a CommonException if the task threw, otherwise
	// "failed-reupload-file".
	private Object callReuploadAction(ActionRequest request, String typeForm) throws Exception {

		// A new single-thread executor for each request; the finally shuts it down, which also
		// interrupts a worker that is still running.
		ExecutorService executor = Executors.newSingleThreadExecutor();

		// One count, opened either by the worker at the end of run or by this thread on timeout.
		CountDownLatch latch = new CountDownLatch(1);
		ReuploadTask task = new ReuploadTask(latch, request, typeForm);

		boolean isTimeout = false;
		Future future = executor.submit(task);
		
		try {
			// The returned value is ignored; the outcome is read from task after the latch opens.
			future.get(RESPONSE_TIMEOUT, TimeUnit.MINUTES);
		} catch (TimeoutException e) {
			log.info("interrupt submit reupload");
			// Cancelling with true interrupts the worker. The countDown lets the await below
			// return even if the worker never finishes, and the worker's own later countDown on a
			// latch already at zero does nothing.
			future.cancel(true);
			latch.countDown();
			isTimeout = true;
		} finally {
			executor.shutdownNow();
		}

		// Work done before countDown in the worker is visible after await, so task's fields can be
		// read safely.
		latch.await();

		log.info("calling reupload action done");
		// Example: if the task threw an exception with message X before any timeout, isDone stays
		// false and isTimeout is false, so a CommonException carrying X is thrown and later shown
		// translated.
		if (!task.getIsDone()) {
			if (isTimeout) {
				throw new CommonException("error-timeout");
			} else {
				if (Validator.isNotNull(task.getException())) {
					throw new CommonException(task.getException().getMessage());
				} else {
					throw new Exception("failed-reupload-file");
				}
			}
		}
		// Null when typeForm matched neither work type inside the task.
		return task.getObjectDto();
	}

	// A plain Runnable that keeps the DTO, a done flag and any exception for the caller.
	class ReuploadTask implements Runnable {
		
		/**
		 * These fields are written on the worker thread and read by callReuploadAction after the
		 * latch opens.
		 */
		private Object objectDto;
		private CountDownLatch latch;
		private ActionRequest request;
		private String typeForm;
		private Boolean isDone = false;
		private Exception exception = null;

		public ReuploadTask(CountDownLatch latch, ActionRequest request, String typeForm) {
			this.latch = latch;
			this.request = request;
			this.typeForm = typeForm;
		}
		
		public Object getObjectDto() {
			return objectDto;
		}

		public Boolean getIsDone() {
			return isDone;
		}

		public Exception getException() {
			return exception;
		}

		@Override
		public void run() {
			try {
				log.info("calling reupload action start");
				// The service context is built from the request and pushed for this worker thread,
				// where the reupload utilities run.
				ServiceContext serviceContext = ServiceContextFactory.getInstance(getClass().getName(), request);
				ServiceContextThreadLocal.pushServiceContext(serviceContext);

				log.info("typeForm : " + typeForm);
				
				if(typeForm.contains(POSTransactionEnum.TOPUP.getWorkType())) {
					objectDto = TopupReuploadUtil.reuploadTopup(request);
				}
				else if (typeForm.contains(POSTransactionEnum.SWITCHING.getWorkType()) || 
						typeForm.contains(POSTransactionEnum.REDIRECTION.getWorkType()) ||
						typeForm.contains(POSTransactionEnum.SWITCHING_REDIRECTION.getWorkType())) {
					
					objectDto = SwitchingReuploadUtil.reuploadSwitching(request);
				}
				// Reached only when no exception was thrown, which includes the case where
				// typeForm matches neither branch and objectDto stays null.
				isDone = true;
				log.info("calling reupload action end");
			} catch (Exception e) {
				log.error("Error while calling reupload action: " + e.getMessage(), e);
				exception = e;
				Thread.currentThread().interrupt();
			}
			// Outside the try, so the latch opens after both a success and a caught exception.
			latch.countDown();
		}

	}
}

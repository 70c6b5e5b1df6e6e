package web.amfscp.pos.topuplumpsum.util;

import api.common.amfscp.exception.CommonException;

import com.liferay.portal.kernel.util.ParamUtil;

import host.Data;

import javax.portlet.ActionRequest;

import svc.amfscp.pos.topuplumpsum.service.TopupLumpsumLocalServiceUtil;

import web.amfscp.pos.topuplumpsum.dto.TopupDto;

/**
 * Stand-in for the top-up portlet's reupload: stores the uploaded documents of draft "pk".
 */
public class TopupReuploadUtil {

	public static TopupDto reuploadTopup(ActionRequest request) throws Exception {
		long pk = ParamUtil.getLong(request, "pk");

		if (TopupLumpsumLocalServiceUtil.fetchTopupLumpsum(pk) == null) {
			throw new CommonException("no-data-found");
		}

		TopupDto dto = new TopupDto();

		dto.setIsSuccess(Data.get().storeUploads(request, "topup", pk));

		return dto;
	}
}

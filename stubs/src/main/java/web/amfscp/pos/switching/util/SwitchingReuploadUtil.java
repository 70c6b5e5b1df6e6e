package web.amfscp.pos.switching.util;

import api.common.amfscp.exception.CommonException;

import com.liferay.portal.kernel.util.ParamUtil;

import host.Data;

import javax.portlet.ActionRequest;

import svc.amfscp.pos.switching.service.SwitchingLocalServiceUtil;

import web.amfscp.pos.switching.dto.SwitchingDto;

/**
 * Stand-in for the switching portlet's reupload: stores the uploaded documents of draft "pk".
 */
public class SwitchingReuploadUtil {

	public static SwitchingDto reuploadSwitching(ActionRequest request) throws Exception {
		long pk = ParamUtil.getLong(request, "pk");

		if (SwitchingLocalServiceUtil.fetchSwitching(pk) == null) {
			throw new CommonException("no-data-found");
		}

		SwitchingDto dto = new SwitchingDto();

		dto.setIsSuccess(Data.get().storeUploads(request, "switching", pk));

		return dto;
	}
}

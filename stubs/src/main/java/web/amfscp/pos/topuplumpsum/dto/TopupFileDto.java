package web.amfscp.pos.topuplumpsum.dto;

import host.DraftFile;

import org.json.JSONObject;

import svc.amfs.parameter.maintenance.model.ParameterMaintenance;

/**
 * Stand-in for the top-up portlet's stored document of a draft.
 */
public class TopupFileDto extends DraftFile {

	public TopupFileDto(JSONObject record, ParameterMaintenance param) {
		super(record, param);
	}

	public long getTopupFileId() {
		return id;
	}
}

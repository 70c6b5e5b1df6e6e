package web.amfscp.pos.switching.dto;

import host.DraftFile;

import org.json.JSONObject;

import svc.amfs.parameter.maintenance.model.ParameterMaintenance;

/**
 * Stand-in for the switching portlet's stored document of a draft.
 */
public class SwitchingFileDto extends DraftFile {

	public SwitchingFileDto(JSONObject record, ParameterMaintenance param) {
		super(record, param);
	}

	public long getswitchingFileId() {
		return id;
	}
}

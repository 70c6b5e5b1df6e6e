package web.amfscp.pos.switching.dto;

import host.Data;

import java.io.File;

import org.json.JSONObject;

import svc.amfs.parameter.maintenance.model.ParameterMaintenance;

/**
 * Stand-in for the switching portlet's stored document of a draft, named after its parameter.
 */
public class SwitchingFileDto {

	public SwitchingFileDto(JSONObject record, ParameterMaintenance param) {
		_switchingFileId = record.getLong("fileId");
		_fileEntryId = record.getLong("fileEntryId");
		_code = record.getString("code");
		_fileName = record.getString("fileName");
		_file = Data.get().storedFile(record);
		_paramId = param == null ? 0 : param.getParameterMaintenanceId();
		_paramName = param == null ? _code : param.getParamName(Data.DEFAULT_LOCALE);
	}

	public String getCode() {
		return _code;
	}

	public File getFile() {
		return _file;
	}

	public long getFileEntryId() {
		return _fileEntryId;
	}

	public String getFileName() {
		return _fileName;
	}

	public long getParamId() {
		return _paramId;
	}

	public String getParamName() {
		return _paramName;
	}

	public long getswitchingFileId() {
		return _switchingFileId;
	}

	public void setParamName(String paramName) {
		_paramName = paramName;
	}

	private final String _code;
	private final File _file;
	private final long _fileEntryId;
	private final String _fileName;
	private final long _paramId;
	private String _paramName;
	private final long _switchingFileId;
}

package host;

import java.io.File;

import org.json.JSONObject;

import svc.amfs.parameter.maintenance.model.ParameterMaintenance;

/**
 * Part of the stand-ins in stubs/: what the top-up and switching portlets' DTOs of a draft's
 * stored document have in common, named after the document's parameter.
 */
public class DraftFile {

	public DraftFile(JSONObject record, ParameterMaintenance param) {
		id = record.getLong("fileId");
		_fileEntryId = record.getLong("fileEntryId");
		_code = record.getString("code");
		_fileName = record.getString("fileName");
		_file = Data.get().storedFile(record);
		_paramId = (param == null) ? 0 : param.getParameterMaintenanceId();
		_paramName = (param == null) ? _code : param.getParamName(Data.DEFAULT_LOCALE);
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

	public void setParamName(String paramName) {
		_paramName = paramName;
	}

	protected final long id;

	private final String _code;
	private final File _file;
	private final long _fileEntryId;
	private final String _fileName;
	private final long _paramId;
	private String _paramName;

}

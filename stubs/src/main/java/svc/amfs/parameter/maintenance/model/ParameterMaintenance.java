package svc.amfs.parameter.maintenance.model;

import com.liferay.portal.kernel.util.LocaleUtil;

import java.util.Locale;

import org.json.JSONObject;

/**
 * Stand-in for the parameter maintenance service's model: a coded value of a group with a
 * name per language id, the default language's name standing in for a missing one.
 */
public class ParameterMaintenance {

	public ParameterMaintenance(long parameterMaintenanceId, ParameterMaintenanceGroup group, JSONObject record) {
		_parameterMaintenanceId = parameterMaintenanceId;
		_parameterMaintenanceGroupId = group.getParameterMaintenanceGroupId();
		_groupId = group.getGroupId();
		_paramCode = record.getString("code");
		_paramValue = record.optString("value");
		_names = record.optJSONObject("name", new JSONObject());
	}

	public long getGroupId() {
		return _groupId;
	}

	public String getParamCode() {
		return _paramCode;
	}

	public String getParamName(Locale locale) {
		return _names.optString(
			LocaleUtil.toLanguageId(locale), _names.optString(LocaleUtil.toLanguageId(LocaleUtil.getDefault())));
	}

	public String getParamValue() {
		return _paramValue;
	}

	public long getParameterMaintenanceGroupId() {
		return _parameterMaintenanceGroupId;
	}

	public long getParameterMaintenanceId() {
		return _parameterMaintenanceId;
	}

	private final long _groupId;
	private final JSONObject _names;
	private final String _paramCode;
	private final String _paramValue;
	private final long _parameterMaintenanceGroupId;
	private final long _parameterMaintenanceId;
}

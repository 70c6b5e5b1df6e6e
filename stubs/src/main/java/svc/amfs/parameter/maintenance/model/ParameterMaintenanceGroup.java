/*
 * Holds its three constructor values, none of which change.
 */
package svc.amfs.parameter.maintenance.model;

/**
 * Stand-in for the parameter maintenance service's group model.
 */
public class ParameterMaintenanceGroup {

	public ParameterMaintenanceGroup(long parameterMaintenanceGroupId, long groupId, String code) {
		_parameterMaintenanceGroupId = parameterMaintenanceGroupId;
		_groupId = groupId;
		_code = code;
	}

	public String getCode() {
		return _code;
	}

	public long getGroupId() {
		return _groupId;
	}

	public long getParameterMaintenanceGroupId() {
		return _parameterMaintenanceGroupId;
	}

	private final String _code;
	private final long _groupId;
	private final long _parameterMaintenanceGroupId;
}

package svc.amfs.parameter.maintenance.service;

import host.Data;

import svc.amfs.parameter.maintenance.model.ParameterMaintenanceGroup;

/**
 * Stand-in for the parameter maintenance service: the data file's "parameterGroups".
 */
public class ParameterMaintenanceGroupLocalServiceUtil {

	public static ParameterMaintenanceGroup findByCode(String code) {
		return Data.get().groups.stream().filter(x -> x.getCode().equals(code)).findFirst().orElse(null);
	}
}

/*
 * Filters the loaded parameters in memory. findByCode gives null when none has both group ids and
 * the code.
 */
package svc.amfs.parameter.maintenance.service;

import com.liferay.portal.kernel.dao.orm.DynamicQuery;

import host.Criteria;
import host.Data;

import java.util.List;
import java.util.stream.Collectors;

import svc.amfs.parameter.maintenance.model.ParameterMaintenance;

/**
 * Stand-in for the parameter maintenance service: the parameters of the data file's
 * "parameterGroups", queried in memory.
 */
public class ParameterMaintenanceLocalServiceUtil {

	public static ParameterMaintenance findByCode(long parameterMaintenanceGroupId, long groupId, String code) {
		return _find(parameterMaintenanceGroupId, groupId).stream().filter(
			x -> x.getParamCode().equals(code)).findFirst().orElse(null);
	}

	public static List<ParameterMaintenance> getListByGroupIdAndValue(long parameterMaintenanceGroupId, long groupId, String value) {
		return _find(parameterMaintenanceGroupId, groupId).stream().filter(
			x -> x.getParamValue().equals(value)).collect(Collectors.toList());
	}

	public static <T> List<T> dynamicQuery(DynamicQuery dynamicQuery) {
		return (List<T>)Criteria.of(dynamicQuery).apply(Data.get().parameters);
	}

	private static List<ParameterMaintenance> _find(long parameterMaintenanceGroupId, long groupId) {
		return Data.get().parameters.stream().filter(
			x -> x.getParameterMaintenanceGroupId() == parameterMaintenanceGroupId && x.getGroupId() == groupId).collect(
				Collectors.toList());
	}
}

package svc.amfs.parameter.maintenance.service.persistence;

/**
 * Stand-in for the parameter maintenance service's persistence holder.
 */
public class ParameterMaintenanceUtil {

	public static ParameterMaintenancePersistence getPersistence() {
		return _persistence;
	}

	private static final ParameterMaintenancePersistence _persistence = new ParameterMaintenancePersistence() {
	};
}

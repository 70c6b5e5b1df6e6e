package svc.amfs.parameter.maintenance.service.persistence;

/**
 * Stand-in for the parameter maintenance service's persistence: callers only ask for its class loader.
 */
public interface ParameterMaintenancePersistence {
}

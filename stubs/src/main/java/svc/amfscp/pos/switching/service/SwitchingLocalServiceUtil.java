package svc.amfscp.pos.switching.service;

import com.liferay.portal.kernel.dao.orm.Order;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.util.Validator;

import host.Data;

import java.util.Date;
import java.util.List;

import svc.amfscp.pos.switching.model.Switching;

/**
 * Stand-in for the switching service: the drafts of the data file's "switchings", kept in memory.
 */
public class SwitchingLocalServiceUtil {

	public static Switching fetchSwitching(long switchingId) {
		return Data.get().switchings.stream().filter(x -> x.getSwitchingId() == switchingId).findFirst().orElse(null);
	}

	public static Switching updateSwitching(Switching switching) {
		_log.info("updated " + switching);

		return switching;
	}

	/**
	 * status -1 matches any status; start and end -1 return every match; an empty allocation
	 * type matches any.
	 */
	public static List<Switching> findBy(
		long userId, String policyNo, Date fromDate, Date toDate, int status, int start, int end,
		String allocationType, Order order) {

		return Data.find(
			Data.get().switchings,
			x -> x.matches(userId, policyNo, fromDate, toDate, status) &&
				(Validator.isNull(allocationType) || allocationType.equals(x.getAllocationType())),
			start, end, order);
	}

	private static final Log _log = LogFactoryUtil.getLog(SwitchingLocalServiceUtil.class);
}

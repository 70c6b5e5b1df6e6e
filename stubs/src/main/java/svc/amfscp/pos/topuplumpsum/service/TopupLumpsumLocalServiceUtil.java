package svc.amfscp.pos.topuplumpsum.service;

import com.liferay.portal.kernel.dao.orm.Order;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;

import host.Data;

import java.util.Date;
import java.util.List;

import svc.amfscp.pos.topuplumpsum.model.TopupLumpsum;

/**
 * Stand-in for the top-up service: the drafts of the data file's "topups", kept in memory.
 */
public class TopupLumpsumLocalServiceUtil {

	public static TopupLumpsum fetchTopupLumpsum(long topupId) {
		return Data.get().topups.stream().filter(x -> x.getTopupId() == topupId).findFirst().orElse(null);
	}

	public static TopupLumpsum updateTopupLumpsum(TopupLumpsum topupLumpsum) {
		_log.info("updated " + topupLumpsum);

		return topupLumpsum;
	}

	/**
	 * status -1 matches any status; start and end -1 return every match.
	 */
	public static List<TopupLumpsum> findBy(
		long userId, String policyNo, Date fromDate, Date toDate, int status, int start, int end, Order order) {

		return Data.find(
			Data.get().topups,
			x -> x.matches(userId, policyNo, fromDate, toDate, status),
			start, end, order);
	}

	private static final Log _log = LogFactoryUtil.getLog(TopupLumpsumLocalServiceUtil.class);
}

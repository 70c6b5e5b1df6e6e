package svc.amfscp.loyalty.service;

import host.Data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import svc.amfscp.loyalty.dto.PolicyDto;

/**
 * Stand-in for the loyalty service: the data file's "policies" held by a user.
 */
public class LoyaltyLocalServiceUtil {

	public static List<PolicyDto> getPolicyByUsername(String screenName) {
		List<PolicyDto> policies = new ArrayList<>();

		for (JSONObject record : Data.get().records("policies", "screenName", screenName)) {
			PolicyDto dto = new PolicyDto();

			dto.setPolicyNumber(record.getString("policyNumber"));
			policies.add(dto);
		}

		return policies;
	}
}

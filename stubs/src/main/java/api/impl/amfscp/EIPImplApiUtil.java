package api.impl.amfscp;

import com.liferay.portal.kernel.json.JSONFactoryUtil;
import com.liferay.portal.kernel.json.JSONObject;

import host.Data;

/**
 * Stand-in for the EIP policy API: answers from the data file's "policies" records.
 */
public class EIPImplApiUtil {

	public static JSONObject getPolicyDetails(String policyNo) throws Exception {
		org.json.JSONObject policy = Data.get().policy(policyNo);

		if (policy == null || !policy.has("details")) {
			return null;
		}

		return JSONFactoryUtil.createJSONObject(policy.getJSONObject("details").toString());
	}

	public static String getAppId(String policyNo) {
		org.json.JSONObject policy = Data.get().policy(policyNo);

		return policy == null ? "" : policy.optString("appId");
	}
}

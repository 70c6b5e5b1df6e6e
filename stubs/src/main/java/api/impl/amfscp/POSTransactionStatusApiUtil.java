package api.impl.amfscp;

import com.liferay.portal.kernel.json.JSONFactoryUtil;
import com.liferay.portal.kernel.json.JSONObject;

import host.Data;

/**
 * Stand-in for the POS transaction status API: the user's records of the data file's
 * "transactions", or the user's answer in "apiErrors".
 */
public class POSTransactionStatusApiUtil {

	public static JSONObject findAllTransaction(String screenName) throws Exception {
		Data data = Data.get();
		org.json.JSONObject error = data.section("apiErrors").optJSONObject(screenName);

		if (error != null) {
			return JSONFactoryUtil.createJSONObject(error.toString());
		}

		org.json.JSONArray list = new org.json.JSONArray(data.records("transactions", "loginId", screenName));

		return JSONFactoryUtil.createJSONObject(
			new org.json.JSONObject().put("code", "200").put("message", "OK").put("data", list).toString());
	}
}

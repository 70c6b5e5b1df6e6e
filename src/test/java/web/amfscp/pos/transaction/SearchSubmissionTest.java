/*
 * Tests the search job's JSON answer for the signed-in user's POS transactions. It checks their
 * order, the progress code and texts derived from each status, the reupload link, the filters and
 * the way a search updates drafts of ended transactions. It also checks the status 500 answers for
 * an API error and for a user who is not signed in.
 */
package web.amfscp.pos.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import host.Data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;

public class SearchSubmissionTest extends JobTestSupport {

	@Test
	public void searchAnswersTheUsersTransactionsWithTheirProgress() throws Exception {
		host("budi");

		run("search");

		JSONObject body = body();

		assertEquals(200, body.getInt("status"));
		// Each entry is transactionId:progressCode, so this list fixes both the order of the four
		// transactions and the code each one maps to.
		assertEquals(List.of("TOPUPLS|1764650100000:2a", "FUNDSWT|1764650200000:2a", "FUNDALL|1764650300000:3b",
			"TOPUPLS|1764650400000:3a"), _ids(body, "progressCode"));

		JSONObject topup = body.getJSONArray("transactions").getJSONObject(0);

		assertEquals("Unit Link Prima", topup.getString("productName"));
		assertEquals("Top-up", topup.getString("posType"));
		assertEquals("Pending documents", topup.getString("statusDesc"));
		assertEquals("pending", topup.getString("statusClass"));
		assertEquals("Mohon lengkapi: <ol><li>Bukti transfer</li><li>Formulir W-9</li></ol>", topup.getString("progressDesc"));
		assertEquals("1", topup.getString("prevProgressCode"));
		assertEquals("5.000.000,00", topup.getString("lumpsumAmt"));

		String url = topup.getString("urlReupload");

		// A top-up's link carries workType and policyNo but no allocationType, while the switching
		// entry after it carries allocationType SWC.
		assertTrue(url, url.startsWith("/group/") && url.contains("_mvcRenderCommandName=reuploadRender") &&
			url.contains("_workType=TOPUP") && url.contains("_policyNo=510-123456789") && !url.contains("allocationType"));
		assertTrue(body.getJSONArray("transactions").getJSONObject(1).getString("urlReupload").contains("_allocationType=SWC"));
	}

	@Test
	public void aOneDigitStatusCodeIsLookedUpWithALeadingZero() throws Exception {
		host("budi");
		// _lastStatus gives the newest entry of the transaction's listTrackStatus, and a one-digit
		// "2" there must still map to progress code 2.
		_lastStatus("FUNDALL|1764650300000").put("statusCode", "2");

		run("search", "policyNo", "512-45312442");

		assertEquals(List.of("FUNDALL|1764650300000:2"), _ids(body(), "progressCode"));
	}

	@Test
	public void aReuploadLinkNeedsASubmittedDraft() throws Exception {
		host("budi");
		// With the switching draft at status 6, only the top-up keeps a link. _ids keeps six
		// characters of each urlReupload, so a link reads /group and a missing one reads as empty.
		Data.get().switchings.get(0).setStatus(6);

		run("search", "transStatus", "2a");

		assertEquals(List.of("TOPUPLS|1764650100000:/group", "FUNDSWT|1764650200000:"), _ids(body(), "urlReupload", 6));
	}

	@Test
	public void theStatusMappingIsKeptInTheSession() throws Exception {
		host("budi");

		run("search", "policyNo", "512-45312442");
		// The second search only gives 3b if it maps codes from what the first search kept in the
		// session, since the parameters are gone.
		Data.get().parameters.clear();
		run("search", "policyNo", "512-45312442");

		assertEquals(List.of("FUNDALL|1764650300000:3b"), _ids(body(), "progressCode"));
	}

	@Test
	public void eachFilterNarrowsTheList() throws Exception {
		host("budi");

		run("search", "policyNo", "512-45312442");
		assertEquals(List.of("FUNDALL|1764650300000:3b"), _ids(body(), "progressCode"));

		run("search", "transStatus", "3a");
		assertEquals(List.of("TOPUPLS|1764650400000:3a"), _ids(body(), "progressCode"));

		// fromDate and toDate are given month first; this range keeps just the first two
		// transactions.
		run("search", "fromDate", "11/05/2026", "toDate", "11/20/2026");
		assertEquals(List.of("TOPUPLS|1764650100000:2a", "FUNDSWT|1764650200000:2a"), _ids(body(), "progressCode"));
	}

	@Test
	public void theDraftOfAnEndedTransactionTakesItsStatus() throws Exception {
		host("budi");

		run("search");

		// One plain search changes stored drafts. Switching 22 takes status 8, the second top-up
		// takes 0 and the first top-up stays at 1, with one audit line per change and two in all.
		assertEquals(8, Data.get().switchings.get(1).getStatus());
		assertEquals(0, Data.get().topups.get(1).getStatus());
		assertEquals(1, Data.get().topups.get(0).getStatus());
		assertEquals(2, Data.get().auditTrail.size());
		assertTrue(Data.get().auditTrail.toString().contains("UPDATE Switching 22"));
	}

	@Test
	public void anApiErrorAnswersStatus500() throws Exception {
		// rudi's answer comes from the sample data's apiErrors, so the transaction API reports an
		// error instead of records.
		host("rudi");

		String out = run("search");

		assertEquals(500, body().getInt("status"));
		assertEquals("Your submissions could not be loaded. Please try again later.", body().getString("errorMessage"));
		assertTrue(out.contains("SessionErrors: failed-search-submission"));
	}

	@Test
	public void aDevPortalAnswersTheBuiltInSample() throws Exception {
		// The edit points settings.portalURL to a local development address, and the search then
		// answers a built-in sample whose loginId is test.
		host("sari", data -> data.getJSONObject("settings").put("portalURL", "http://localhost:8080"));

		run("search", "policyNo", "100-7177017");

		assertEquals("test", body().getJSONArray("transactions").getJSONObject(0).getString("loginId"));
	}

	@Test
	public void aUserWhoIsNotSignedInIsRefused() throws Exception {
		host("nobody");

		run("search");

		assertEquals(500, body().getInt("status"));
		assertEquals("Access denied: the user is not signed in", body().getString("errorMessage"));
	}

	private static List<String> _ids(JSONObject body, String key) {
		return _ids(body, key, Integer.MAX_VALUE);
	}

	/**
	 * length keeps only that many leading characters of each value; Integer.MAX_VALUE keeps them
	 * all.
	 */
	private static List<String> _ids(JSONObject body, String key, int length) {
		List<String> ids = new ArrayList<>();

		for (Object x : body.getJSONArray("transactions")) {
			String value = ((JSONObject)x).getString(key);

			ids.add(((JSONObject)x).getString("transactionId") + ":" + value.substring(0, Math.min(length, value.length())));
		}

		return ids;
	}

	/**
	 * Returns the live record in the loaded data, so changes made here are seen by the next
	 * search. An unknown id gives a NullPointerException.
	 */
	private static JSONObject _lastStatus(String transactionId) {
		JSONArray statuses = record("transactions", "transactionId", transactionId).getJSONArray("listTrackStatus");

		return statuses.getJSONObject(statuses.length() - 1);
	}

}

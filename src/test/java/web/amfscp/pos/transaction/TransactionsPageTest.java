/*
 * Tests the view job: which of the user's policies it lists, the status list and authToken it
 * sets, the error page for a user who is not signed in, and that a reupload error is shown on one
 * view only.
 */
package web.amfscp.pos.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

import svc.amfscp.loyalty.dto.PolicyDto;

import web.amfscp.pos.transaction.enums.TransactionProgressEnum;

public class TransactionsPageTest extends JobTestSupport {

	@Test
	public void viewListsOnlyPoliciesInAListedStatus() throws Exception {
		host("budi");

		// 512-45312442 is lapsed and the details answer of 316-7177017 has status "0"
		assertEquals("/view.jsp", _view());
		assertEquals(List.of("510-123456789"), _policies());
		assertEquals(List.of(TransactionProgressEnum.values()), List.of((Object[])attribute("statusList")));
		assertNotNull(attribute("authToken"));
	}

	@Test
	public void aStatusTextWithoutBracketsSkipsOnlyThatPolicy() throws Exception {
		host("budi");
		// The unbracketed status drops only 510-123456789. The lapsed policy, given a bracketed
		// in-force status, is listed instead.
		_status("510-123456789", "IF In Force");
		_status("512-45312442", "IF [In Force]");

		_view();

		assertEquals(List.of("512-45312442"), _policies());
	}

	@Test
	public void aUserWhoIsNotSignedInGetsTheErrorPage() throws Exception {
		host("nobody");

		assertEquals("/error.jsp", _view());
		assertNull(attribute("listPolicy"));
	}

	@Test
	public void aReuploadErrorShowsOnce() throws Exception {
		host("budi");

		run("reupload-form", "workType", "TOPUP", "policyNo", "512-45312442");

		// The reupload form for a policy without a top-up draft leaves no-data-found in the
		// session. The first view shows it, and the second no longer does.
		assertTrue(run("view").contains("SessionErrors: no-data-found"));
		assertFalse(run("view").contains("SessionErrors"));
	}

	private List<String> _policies() {
		return ((List<PolicyDto>)attribute("listPolicy")).stream().map(PolicyDto::getPolicyNumber).collect(
			Collectors.toList());
	}

	/**
	 * Overwrites policyStatusCD of the first policy account in the policy's stored details answer,
	 * which the next view reads.
	 */
	private void _status(String policyNumber, String status) {
		record("policies", "policyNumber", policyNumber).getJSONObject("details").getJSONObject("Body").getJSONObject(
			"IcAx_AXAAsiaCustomer_Type").getJSONArray("hasPolicyAccount").getJSONObject(0).put("policyStatusCD", status);
	}

	private String _view() throws Exception {
		run("view");

		return included();
	}

}

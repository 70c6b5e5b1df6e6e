/*
 * Tests the reupload form and the reupload action for top-up and switching drafts. The form cases
 * check which stored documents are listed in each document group, the redirect when no draft
 * matches and the error page for a user who is not signed in. The action cases check how an upload
 * changes the draft's status, the audit trail and the stored file, and what a missing or oversized
 * document leaves behind. Each test starts from a fresh host on the sample data.
 */
package web.amfscp.pos.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import host.Data;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

import web.amfscp.pos.transaction.dto.FileDto;

public class ReuploadTest extends JobTestSupport {

	@Test
	public void theFormListsATopupDraftsDocumentsInTheUsersLanguage() throws Exception {
		host("budi");

		run("reupload-form", "workType", "TOPUP", "policyNo", "510-123456789");

		assertEquals("/reupload.jsp", included());
		assertEquals(1L, attribute("pk"));
		assertEquals(List.of("Bukti transfer:receipt.pdf"), _files("paymentMethodFiles"));
		assertEquals(List.of("Formulir W-9:w9.pdf"), _files("taxReportUSAFiles"));
		assertEquals(List.of(), _files("taxReportNonUSAFiles"));
		// 2097152 is 2 × 1024 × 1024 bytes, the limit that the 3 × 1024 × 1024-byte upload in the
		// last test goes over.
		assertEquals(2097152L, attribute("fileSizeLimit"));
		assertEquals("The file name may have at most 200 characters.", attribute("errorMaxFNameLen"));
	}

	@Test
	public void theFormListsASwitchingDraftsNonUsaTaxReport() throws Exception {
		host("budi");

		run("reupload-form", "workType", "SWITCHING", "policyNo", "510-123456789", "allocationType", "SWC");

		assertEquals(21L, attribute("pk"));
		assertEquals(List.of("Bukti transfer:receipt-switching.pdf"), _files("paymentMethodFiles"));
		assertEquals(List.of(), _files("taxReportUSAFiles"));
		assertEquals(List.of("Formulir W-8BEN:w8ben.pdf"), _files("taxReportNonUSAFiles"));
	}

	@Test
	public void withoutADraftTheFormRedirectsToTheDefaultView() throws Exception {
		host("budi");

		// This is the same policy as the switching test above but with allocationType RDC, which
		// matches no draft. The form redirects to the default view, and the next view shows
		// no-data-found.
		run("reupload-form", "workType", "SWITCHING", "policyNo", "510-123456789", "allocationType", "RDC");

		assertEquals(
			"/group/customer/pos-transaction?p_p_id=amfscp_pos_transaction_web_portlet&p_p_lifecycle=0&p_p_mode=view",
			redirect());
		assertTrue(run("view").contains("SessionErrors: no-data-found"));
	}

	@Test
	public void theFormRefusesAUserWhoIsNotSignedIn() throws Exception {
		host("nobody");

		run("reupload-form", "workType", "TOPUP", "policyNo", "510-123456789");

		assertEquals("/error.jsp", included());
	}

	@Test
	public void aTopupReuploadStoresTheFileAndSetsStatus6() throws Exception {
		host("budi");

		Path file = Files.createTempFile("proof", ".pdf");

		Files.writeString(file, "new proof");

		// The upload is sent under TRANSFER_RECEIPT, the code of one of the draft's stored
		// documents, so it takes that document's place.
		String out = run("reupload", "pk", "1", "workType", "TOPUP", "redirect", "/back", "TRANSFER_RECEIPT", "@" + file);

		assertTrue(out, out.contains("SessionMessages: success-reupload-file"));
		assertTrue(redirect().endsWith("p_p_mode=view"));
		assertEquals(6, Data.get().topups.get(0).getStatus());
		assertTrue(Data.get().auditTrail.get(0).startsWith("UPDATE TopupLumpsum 1"));
		// The stored file of fileId 11 must now hold the uploaded text.
		assertEquals(
			"new proof",
			Files.readString(Data.get().storedFile(record("files", "fileId", 11)).toPath()));
	}

	@Test
	public void aSwitchingReuploadSetsStatus6() throws Exception {
		host("budi");

		Path file = Files.createTempFile("w8", ".pdf");

		run("reupload", "pk", "21", "workType", "SWITCHING", "redirect", "/back", "W8_FORM", "@" + file);

		assertEquals(6, Data.get().switchings.get(0).getStatus());
		assertTrue(Data.get().auditTrail.get(0).startsWith("UPDATE Switching 21"));
	}

	@Test
	public void aFailedReuploadShowsItsErrorAndKeepsTheDraft() throws Exception {
		host("budi");

		// No document is sent, so the storing refuses the request before anything changes. The
		// test expects that message, a redirect back to /back, status still 1 and no audit line.
		String out = run("reupload", "pk", "1", "workType", "TOPUP", "redirect", "/back");

		assertTrue(out, out.contains("action response redirect: /back"));
		assertTrue(out.contains("CommonException = Please choose at least one document to upload."));
		assertEquals(1, Data.get().topups.get(0).getStatus());
		assertTrue(Data.get().auditTrail.isEmpty());
	}

	@Test
	public void aReuploadThatIsNotSuccessfulIsShownAsAFailure() throws Exception {
		host("budi");

		Path file = Files.createTempFile("proof", ".pdf");

		// 3 × 1024 × 1024 = 3145728 zero bytes, above the 2097152-byte limit. The document counts
		// as sent but is not stored, so the reupload is reported as failed and the draft keeps
		// status 1.
		Files.write(file, new byte[3 * 1024 * 1024]);

		String out = run("reupload", "pk", "1", "workType", "TOPUP", "redirect", "/back", "TRANSFER_RECEIPT", "@" + file);

		assertTrue(out, out.contains("action response redirect: /back"));
		assertFalse(out.contains("success-reupload-file"));
		assertTrue(out.contains("SessionErrors: failed-reupload-file"));
		assertEquals(1, Data.get().topups.get(0).getStatus());
	}

	/**
	 * Renders each FileDto of a request attribute as paramName:fileName so expected lists compare
	 * as plain strings. The cast assumes the attribute holds FileDto objects.
	 */
	private List<String> _files(String name) {
		return ((List<FileDto>)attribute(name)).stream().map(x -> x.getParamName() + ":" + x.getFileName()).collect(
			Collectors.toList());
	}

}

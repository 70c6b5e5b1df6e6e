package api.impl.amfscp.constants;

import java.util.Set;

/**
 * Stand-in for the API module's constants: the policy statuses that allow a submission.
 */
public class ClaimSubmissionConstants {

	public static final Set<String> STATUS_POLICY = Set.of("In_Force");
}

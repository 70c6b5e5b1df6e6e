/*
 * Holds shared string constants for the POS transaction portlet: date formats, default codes, a
 * placeholder token, role names and keys.
 */
package web.amfscp.pos.transaction.constants;

public class PosTransactionConstant {

	public static final String DEF_AJAX_ERROR = "RXJyb3Igb2NjdXJlZCB3aGlsZSBwcm9jZXNzaW5nIHlvdXIgcmVxdWVzdA==";

	public static final String RLS = "RLS";
	public static final String DMTM = "DMTM";
	public static final String STATUS_ = "STATUS_";

	// format date transaction
	public static final String TRANSACTION_FORMAT_DATE = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
	/**
	 * Display format, e.g. 05 Mar 2024 14:30 style output.
	 */
	public static final String NEW_FORMAT_DATE = "dd MMM yyyy HH:mm";

	/**
	 * DEFAULT_PROGRESS_CODE "1" matches the key of TransactionProgressEnum._1, so it resolves to
	 * status-submitted.
	 */
	public static final String DEFAULT_STATUS_CODE = "02";
	public static final String DEFAULT_PROGRESS_CODE = "1";

	// remarks
	public static final String REMARKS_VAR = "{remarks}";

	public static final String PG_POS_STATUS = "POS_STATUS";
	
	public static final String POS_STATUS_LIST = "posStatusList";
	
	/**
	 * The first role name is a permission-style name; the other two are role names.
	 */
	public static final String ROLE_VIEW_POS_TRANSACTION = "VIEW_POS_TRANSACTION";
	public static final String ROLE_ADMINISTRATOR = "Administrator";
	public static final String ROLE_CUSTOMER = "Customer";
	
	public static final String PERMISSION_RESOURCES_NAME = "pos.transaction";
	
	public static final String FORM_ERR_KEY = "errorReupload";
	

}

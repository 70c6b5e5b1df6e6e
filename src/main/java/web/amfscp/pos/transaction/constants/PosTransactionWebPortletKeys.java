/*
 * Names and groups the POS transaction portlet.
 */
package web.amfscp.pos.transaction.constants;

public class PosTransactionWebPortletKeys {

	/**
	 * ReuploadAction uses this as its javax.portlet.name, which binds the command to this portlet.
	 */
	public static final String AMFSCP_POS_TRANSACTION_WEB_PORTLET = "amfscp_pos_transaction_web_portlet";
	
	public static final String DISPLAY_NAME = "POS Transaction Web";
	
	public static final String CATEGORY= "AMFSCP.Pos";
}

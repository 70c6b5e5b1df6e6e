/*
 * Holds the MVC command names and JSP paths that the portlet's commands register under.
 */
package web.amfscp.pos.transaction.constants;

public class MVCCommandNames {

	public static final String SEARCH_SUBMISSION = "/searchSubmission";
	public static final String REUPLOAD_RENDER = "reuploadRender";
	/**
	 * ReuploadAction registers under this name.
	 */
	public static final String REUPLOAD_ACTION = "reuploadAction";
	public static final String JSP_VIEW = "/view.jsp";
	public static final String JSP_REDIRECT = "/redirect.jsp";
}

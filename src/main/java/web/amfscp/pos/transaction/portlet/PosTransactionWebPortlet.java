/*
 * Builds the transaction landing page for the signed-in user. On a plain view request it runs the
 * security check, stores a CSRF token and keeps those of the user's loyalty policies whose
 * remotely fetched status sub-code is in the claim status set. A request that names an
 * mvcRenderCommandName skips that work and goes straight to the MVC framework's command dispatch.
 * doView chooses the JSP from the request attribute mvcPath when it is set, otherwise from the
 * view-template init parameter, which lets render's error path swap in /error.jsp.
 */
package web.amfscp.pos.transaction.portlet;

import api.common.amfscp.exception.SecurityCheckException;
import api.common.amfscp.util.CSRFValidationUtil;
import api.common.amfscp.util.SecurityHandlerUtil;
import api.impl.amfscp.EIPImplApiUtil;
import api.impl.amfscp.constants.ClaimSubmissionConstants;

import com.liferay.portal.kernel.json.JSONArray;
import com.liferay.portal.kernel.json.JSONObject;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.portlet.bridges.mvc.MVCPortlet;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.ParamUtil;
import com.liferay.portal.kernel.util.Validator;
import com.liferay.portal.kernel.util.WebKeys;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.portlet.Portlet;
import javax.portlet.PortletException;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

import org.osgi.service.component.annotations.Component;

import svc.amfscp.loyalty.dto.PolicyDto;
import svc.amfscp.loyalty.service.LoyaltyLocalServiceUtil;

import web.amfscp.pos.transaction.constants.MVCCommandNames;
import web.amfscp.pos.transaction.constants.PosTransactionWebPortletKeys;
import web.amfscp.pos.transaction.enums.TransactionProgressEnum;
import web.amfscp.pos.transaction.util.TransactionUtil;

@Component(
	immediate = true,
	property = {
		"com.liferay.portlet.display-category=" + PosTransactionWebPortletKeys.CATEGORY,
		"com.liferay.portlet.instanceable=false",
		"com.liferay.portlet.private-session-attributes=false",
		"javax.portlet.display-name=" + PosTransactionWebPortletKeys.DISPLAY_NAME,
		"javax.portlet.init-param.template-path=/",
		"javax.portlet.init-param.view-template=" + MVCCommandNames.JSP_VIEW,
		"javax.portlet.name=" + PosTransactionWebPortletKeys.AMFSCP_POS_TRANSACTION_WEB_PORTLET,
		"javax.portlet.resource-bundle=content.Language",
		"javax.portlet.version=3.0",
		"javax.portlet.security-role-ref=power-user,user"
	},
	service = Portlet.class
)
public class PosTransactionWebPortlet extends MVCPortlet 
{
	
	private static Log log = LogFactoryUtil.getLog( PosTransactionWebPortlet.class );
	
	// Every outcome ends in super.render, so the page renders even when building the policy list
	// fails.
	public void render(RenderRequest renderRequest, RenderResponse renderResponse) throws IOException, PortletException
	{
		try
		{
			String mvcRenderCommandName = ParamUtil.getString( renderRequest, "mvcRenderCommandName" );
			
			// Only the default view builds its data; a named render command supplies its own
			// attributes.
			if ( Validator.isNull( mvcRenderCommandName ) )
			{
				SecurityHandlerUtil.check( renderRequest, renderResponse, false );
				ThemeDisplay themeDisplay = (ThemeDisplay) renderRequest.getAttribute( WebKeys.THEME_DISPLAY );
				String authToken = CSRFValidationUtil.authToken( renderRequest );
				renderRequest.setAttribute( "authToken", authToken );
				
				List<PolicyDto> listPolicies = new ArrayList<>();
				Set<String> statusClaim = ClaimSubmissionConstants.STATUS_POLICY;
				
				// Policies are looked up by the user's screen name, and each one found costs one
				// remote details call below.
				List<PolicyDto> list = LoyaltyLocalServiceUtil.getPolicyByUsername( themeDisplay.getUser().getScreenName() );
				
				if ( ! list.isEmpty() )
				{
					
					for ( int i = 0; i < list.size(); i++ )
					{
						JSONObject response = EIPImplApiUtil.getPolicyDetails( list.get( i ).getPolicyNumber() );
						
						if ( Validator.isNotNull( response ) )
						{
							JSONObject body = response.getJSONObject( "Body" );
							
							if ( Validator.isNotNull( body ) )
							{
								// Only responses whose Body status is exactly "1" are examined;
								// other responses leave the policy out of the list.
								if ( body.getString( "status" ).equals( "1" ) )
								{
									try
									{									
										JSONObject policy = response.getJSONObject( "Body" ).getJSONObject( "IcAx_AXAAsiaCustomer_Type" );	
										JSONArray listPolicy = policy.getJSONArray( "hasPolicyAccount" );
										
										// Only the first policy account in the array is read, and
										// its status is trimmed before the sub-code is cut out.
										String status =  listPolicy.getJSONObject( 0 ).getString( "policyStatusCD" ).trim();
										
										// Takes the text between the first "[" and the first "]",
										// so "abc [de fg]" gives "de fg", which becomes "de_fg"
										// below; with no "[" and no "]" the call is substring(0,
										// -1), which throws, and the policy is skipped by the
										// catch.
										String subStatus = status.substring( status.indexOf( "[" ) + 1, status.indexOf( "]" ) );
										
										subStatus = subStatus.replaceAll( " ", "_" );
										
										if ( statusClaim.contains( subStatus ) ) 
										{
											// The DTO handed to the view carries only the policy
											// number.
											PolicyDto dto = new PolicyDto();
											dto.setPolicyNumber( list.get( i ).getPolicyNumber() );
											listPolicies.add( dto );
										}
										
									}
									catch( Exception e ) 
									{
										// policies whose details cannot be parsed are skipped
									}
	
									
								}

							}

						}
						
					}
					
				}
				
				TransactionUtil.renderSessionError( renderRequest );
				
				renderRequest.setAttribute( "listPolicy", listPolicies );
				
				// All progress values go to the view, for example to fill a status filter.
				renderRequest.setAttribute( "statusList", TransactionProgressEnum.values() );
				
			}
		}
		catch( Exception e ) 
		{
			// A security failure renders /error.jsp; any other failure is only logged, the page
			// still renders, and listPolicy may be unset.
			log.error( "Error while render pos transaction page:" + e.getMessage(), e );
			if ( e instanceof SecurityCheckException )
			{
				// doView reads this attribute to choose the JSP in place of the view template.
				renderRequest.setAttribute( "mvcPath", "/error.jsp" );
			}
		}
		
		super.render( renderRequest, renderResponse );
	}
	
	@Override
	public void doView(RenderRequest renderRequest, RenderResponse renderResponse) throws IOException, PortletException {
		// Falls back to the view-template init parameter when render set no override.
		String mvcPath = getInitParameter("view-template");

		Object newMvcPath = renderRequest.getAttribute("mvcPath");
		if (newMvcPath != null) {
			mvcPath = (String) newMvcPath;
		}
		super.include(mvcPath, renderRequest, renderResponse);
	}
	
}

<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://java.sun.com/portlet_2_0" prefix="portlet" %>
<%@ taglib uri="http://liferay.com/tld/theme" prefix="liferay-theme" %>
<%@ taglib uri="http://liferay.com/tld/ui" prefix="liferay-ui" %>

<%@ page import="com.liferay.portal.kernel.language.LanguageUtil" %>
<%@ page import="com.liferay.portal.kernel.servlet.SessionErrors" %>
<%@ page import="com.liferay.portal.kernel.servlet.SessionMessages" %>
<%@ page import="com.liferay.portal.kernel.util.HtmlUtil" %>

<liferay-theme:defineObjects />
<portlet:defineObjects />

<%
for (String key : SessionErrors.keySet(renderRequest)) {
	Object value = SessionErrors.get(renderRequest, key);
%>
	<div class="alert alert-danger"><%= HtmlUtil.escape(((value instanceof String) && !value.equals(key)) ? (String)value : LanguageUtil.get(request, key)) %></div>
<%
}

for (String key : SessionMessages.keySet(renderRequest)) {
	if (!key.contains(".")) {
%>
	<div class="alert alert-success"><liferay-ui:message key="<%= key %>" /></div>
<%
	}
}
%>

<%@ include file="/init.jsp" %>

<portlet:actionURL name="reuploadAction" var="reuploadURL" />
<portlet:renderURL var="cancelURL" />

<form action="${reuploadURL}" enctype="multipart/form-data" id="<portlet:namespace />reupload" method="post">
	<input name="<portlet:namespace />pk" type="hidden" value="${pk}" />
	<input name="<portlet:namespace />workType" type="hidden" value="${workType}" />
	<input name="<portlet:namespace />authToken" type="hidden" value="${authToken}" />
	<input name="<portlet:namespace />redirect" type="hidden" value="<%= themeDisplay.getURLCurrent() %>" />

	<c:forEach items="${[paymentMethodFiles, taxReportUSAFiles, taxReportNonUSAFiles]}" var="files">
		<c:forEach items="${files}" var="file">
			<div class="form-group">
				<label>${file.paramName}</label>
				<div>${file.fileName}</div>
				<input name="<portlet:namespace />${file.code}" type="file" />
			</div>
		</c:forEach>
	</c:forEach>

	<button type="submit"><liferay-ui:message key="reupload" /></button>
	<a href="${cancelURL}"><liferay-ui:message key="cancel" /></a>
</form>

<script>
	document.getElementById('<portlet:namespace />reupload').addEventListener('submit', function(event) {
		Array.prototype.forEach.call(this.querySelectorAll('input[type=file]'), function(input) {
			var file = input.files[0];

			if (!file) {
				return;
			}

			if (file.name.length > ${maxFNameLen}) {
				alert('${errorMaxFNameLen}');
				event.preventDefault();
			}
			else if (file.size > ${fileSizeLimit}) {
				alert('<liferay-ui:message key="error-file-size" />');
				event.preventDefault();
			}
		});
	});
</script>

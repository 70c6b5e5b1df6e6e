<%@ include file="/init.jsp" %>

<portlet:resourceURL id="/searchSubmission" var="searchURL" />

<form id="<portlet:namespace />search">
	<select name="<portlet:namespace />policyNo">
		<option value=""><liferay-ui:message key="policy-number" /></option>
		<c:forEach items="${listPolicy}" var="policy">
			<option value="${policy.policyNumber}">${policy.policyNumber}</option>
		</c:forEach>
	</select>
	<select name="<portlet:namespace />transStatus">
		<option value=""><liferay-ui:message key="transaction-status" /></option>
		<c:forEach items="${statusList}" var="status">
			<option value="${status.key}"><liferay-ui:message key="${status.value}" /></option>
		</c:forEach>
	</select>
	<input name="<portlet:namespace />fromDate" placeholder="MM/dd/yyyy" title="<liferay-ui:message key="from-date" />" />
	<input name="<portlet:namespace />toDate" placeholder="MM/dd/yyyy" title="<liferay-ui:message key="to-date" />" />
	<button type="submit"><liferay-ui:message key="search" /></button>
</form>

<table class="table">
	<thead>
		<tr>
			<th><liferay-ui:message key="policy-number" /></th>
			<th><liferay-ui:message key="product" /></th>
			<th><liferay-ui:message key="type" /></th>
			<th><liferay-ui:message key="amount" /></th>
			<th><liferay-ui:message key="transaction-status" /></th>
			<th><liferay-ui:message key="updated-date" /></th>
		</tr>
	</thead>
	<tbody id="<portlet:namespace />transactions"></tbody>
</table>

<script>
	(function() {
		var form = document.getElementById('<portlet:namespace />search');
		var body = document.getElementById('<portlet:namespace />transactions');

		function text(value) {
			var span = document.createElement('span');

			span.textContent = value || '';

			return span.innerHTML;
		}

		function search(event) {
			if (event) {
				event.preventDefault();
			}

			fetch('${searchURL}', {body: new FormData(form), method: 'POST'}).then(function(response) {
				return response.json();
			}).then(function(data) {
				if (data.status !== 200) {
					body.innerHTML = '<tr><td colspan="6">' + text(data.errorMessage) + '</td></tr>';

					return;
				}

				body.innerHTML = data.transactions.map(function(t) {
					return '<tr><td>' + text(t.policyNumber) + '</td><td>' + text(t.productName) + '</td><td>' + text(t.posType) +
						'</td><td>' + text(t.lumpsumAmt) + '</td><td><span class="' + text(t.statusClass) + '">' + text(t.statusDesc) +
						'</span><div>' + t.progressDesc + '</div>' +
						(t.urlReupload ? '<a href="' + text(t.urlReupload) + '"><liferay-ui:message key="reupload" /></a>' : '') +
						'</td><td>' + text(t.updatedDate) + '</td></tr>';
				}).join('');
			});
		}

		form.addEventListener('submit', search);
		search();
	})();
</script>

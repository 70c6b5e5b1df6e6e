<%@ include file="/init.jsp" %>

<script>
	window.location.href = '${redirectUrl}';
</script>

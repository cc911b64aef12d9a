<%@ page contentType="text/html; charset=UTF-8" import="com.calsatix.shared.SFParams" %><%
	// URL base de la aplicacion: SFParamsService.fetchParams() la entrega al cliente
	String url = request.getRequestURL().toString();
	session.setAttribute(SFParams.BASEURLVARNAME, url.substring(0, url.lastIndexOf('/')));
%><!DOCTYPE html>
<html>
<head><title>Calsatix</title></head>
<body></body>
</html>

<%
	// Termina la sesion y regresa a la pagina inicial
	session.invalidate();
	response.sendRedirect("./");
%>

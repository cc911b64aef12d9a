/*
 * Drives the sfparams, itemsuggest and login GWT-RPC services through GwtRpcClient and checks the
 * raw response text, where a "//OK" prefix marks a normal answer and "//EX" a thrown exception.
 * Class setup creates one active login user with a known password, plus two inactive users tied to
 * two different companies, all coded from one run prefix so that suggestion queries only match
 * rows made here. Each test builds its own client, and session state such as the parameters from
 * createParams or a selected company carries over only between calls made on that same client.
 * Teardown sets the login user back to inactive.
 */
package com.calsatix.server;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calsatix.client.LoginService;
import com.calsatix.server.sf.PmUser;
import com.calsatix.shared.BmFilter;
import com.calsatix.shared.BmOrder;
import com.calsatix.shared.BmSearchField;
import com.calsatix.shared.ItemSuggestService;
import com.calsatix.shared.LoginInfo;
import com.calsatix.shared.SFParamsService;
import com.calsatix.shared.sf.BmoCompany;
import com.calsatix.shared.sf.BmoUser;
import com.google.gwt.user.client.ui.SuggestOracle;

import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The three GWT-RPC servlets, called over HTTP in the Jetty that the build starts
 * (pre-integration-test), on users and companies made here.
 */
public class RpcServicesIT extends DbTestCase {
	/**
	 * Parameter types of the five-argument getSuggestions call, in the order suggestUsers passes
	 * its values: request, PmObject class name, filters, search fields and orders.
	 */
	private static final Class<?>[] SUGGEST_TYPES = { SuggestOracle.Request.class, String.class, ArrayList.class, ArrayList.class, ArrayList.class };
	/**
	 * Shared prefix of every user code created in this class; suggestUsers also uses it as the
	 * query text.
	 */
	private static String run = unique("R");
	private static BmoUser loginUser;
	private static BmoCompany companyA;
	private static BmoUser userA, userB;

	@BeforeClass
	public static void createUsers() throws Exception {
		loginUser = user(run + "L", "user_status", "A", "user_password", "secreto1");
		companyA = company("Empresa Prueba A");
		BmoCompany companyB = company("Empresa Prueba B");
		// userA and userB are inactive and belong to different companies, so a query on the run
		// prefix can show whether setSelectedCompany narrows results to companyA.
		userA = user(run + "A", "user_status", "I", "user_companyid", "" + companyA.getId());
		userB = user(run + "B", "user_status", "I", "user_companyid", "" + companyB.getId());
	}

	@AfterClass
	public static void deactivateUser() throws Exception {
		// Sets the login user to inactive after all tests have run.
		save(new PmUser(sFParams), loginUser, "user_status", "I");
	}

	/**
	 * Credentials carry the password the login user was created with; a caller replaces it to test
	 * a wrong password.
	 */
	private static LoginInfo loginInfo(String email) {
		LoginInfo loginInfo = new LoginInfo();
		loginInfo.setEmailAddress(email);
		loginInfo.setPassword("secreto1");
		return loginInfo;
	}

	/**
	 * Going through the given client ties any session that createParams opens to that client's
	 * later calls.
	 */
	private String createParams(GwtRpcClient client, String email) throws Exception {
		return client.call("sfparams", SFParamsService.class, "createParams", new Class<?>[] { LoginInfo.class }, loginInfo(email));
	}

	@Test
	public void createParamsForActiveUserReturnsItsParamsAndAddress() throws Exception {
		String response = createParams(new GwtRpcClient(), run + "L@calsatix.example");
		assertTrue(response, response.startsWith("//OK"));
		assertTrue(response, response.contains(loginUser.getCode().toString()));
		// Besides the user's code, the returned parameters carry the local address and the
		// configured system email.
		assertTrue(response, response.contains("127.0.0.1"));
		assertTrue(response, response.contains("sistema@calsatix.example"));
	}

	@Test
	public void createParamsWithAWrongPasswordSendsLoginException() throws Exception {
		LoginInfo wrong = loginInfo(run + "L@calsatix.example");
		wrong.setPassword("otra1234");
		String response = new GwtRpcClient().call("sfparams", SFParamsService.class, "createParams", new Class<?>[] { LoginInfo.class }, wrong);
		assertTrue(response, response.startsWith("//EX") && response.contains("com.calsatix.shared.SFLoginException"));
		assertTrue(response, response.contains("incorrecta del usuario " + run + "L@calsatix.example"));
	}

	@Test
	public void callsWithoutASessionSendLoginException() throws Exception {
		GwtRpcClient client = new GwtRpcClient();
		// A fresh client that never called createParams has no session, so both a company
		// selection and a suggestion request must answer with SFLoginException.
		String selected = client.call("sfparams", SFParamsService.class, "setSelectedCompany", new Class<?>[] { BmoCompany.class }, companyA);
		String suggestions = suggestUsers(client, PmUser.class.getName());
		for (String response : new String[] { selected, suggestions })
			assertTrue(response, response.startsWith("//EX") && response.contains("com.calsatix.shared.SFLoginException"));
	}

	@Test
	public void createParamsForUnknownEmailSendsLoginException() throws Exception {
		String response = createParams(new GwtRpcClient(), "nadie@calsatix.example");
		assertTrue(response, response.startsWith("//EX"));
		assertTrue(response, response.contains("com.calsatix.shared.SFLoginException"));
		assertTrue(response, response.contains("nadie@calsatix.example no se encuentra registrado"));
	}

	@Test
	public void fetchParamsKeepsSessionParamsUntilLogout() throws Exception {
		GwtRpcClient client = new GwtRpcClient();
		// Before any login, fetchParams still answers with parameters holding the base URL but not
		// the login user's code.
		client.get("/index.jsp");
		String fresh = client.call("sfparams", SFParamsService.class, "fetchParams", new Class<?>[0]);
		assertTrue(fresh, fresh.startsWith("//OK") && fresh.contains(GwtRpcClient.BASE_URL + "\""));
		assertFalse(fresh, fresh.contains(loginUser.getCode().toString()));

		// Logging in on the same client makes the next fetchParams return the login user's
		// parameters, and logout.jsp removes them again.
		createParams(client, run + "L@calsatix.example");
		String refreshed = client.call("sfparams", SFParamsService.class, "fetchParams", new Class<?>[0]);
		assertTrue(refreshed, refreshed.startsWith("//OK") && refreshed.contains(loginUser.getCode().toString()));

		client.get("/logout.jsp");
		String afterLogout = client.call("sfparams", SFParamsService.class, "fetchParams", new Class<?>[0]);
		assertFalse(afterLogout, afterLogout.contains(loginUser.getCode().toString()));
	}

	private String suggestUsers(GwtRpcClient client, String pmClass) throws Exception {
		ArrayList<BmSearchField> searchFields = new ArrayList<BmSearchField>();
		searchFields.add(new BmSearchField(new BmoUser().getCode()));
		// Searches the user code field for the run prefix with a limit of 50 results, and passes
		// no filters and no orders.
		return client.call("itemsuggest", ItemSuggestService.class, "getSuggestions", SUGGEST_TYPES, new SuggestOracle.Request(run, 50), pmClass,
				new ArrayList<BmFilter>(), searchFields, new ArrayList<BmOrder>());
	}

	@Test
	public void selectedCompanyLimitsLaterUserSuggestions() throws Exception {
		GwtRpcClient client = new GwtRpcClient();
		createParams(client, run + "L@calsatix.example");
		// With no company selected, users from both companies appear.
		String all = suggestUsers(client, PmUser.class.getName());
		assertTrue(all, all.contains(userA.getCode().toString()) && all.contains(userB.getCode().toString()));

		// After companyA is stored in the session, the same query returns userA but not userB.
		String selected = client.call("sfparams", SFParamsService.class, "setSelectedCompany", new Class<?>[] { BmoCompany.class }, companyA);
		assertTrue(selected, selected.startsWith("//OK"));
		String onlyA = suggestUsers(client, PmUser.class.getName());
		assertTrue(onlyA, onlyA.contains(userA.getCode().toString()));
		assertFalse(onlyA, onlyA.contains(userB.getCode().toString()));
	}

	@Test
	public void suggestionsOfAClassThatIsNotAPmObjectSendTheError() throws Exception {
		GwtRpcClient client = new GwtRpcClient();
		createParams(client, run + "L@calsatix.example");
		// A class name that does not name a PmObject class yields the error text, and no user of
		// this run appears in the answer.
		String response = suggestUsers(client, "java.lang.String");
		assertTrue(response, response.startsWith("//EX") && response.contains("Error de clase no valida: java.lang.String"));
		assertFalse(response, response.contains(run));
	}

	@Test
	public void oneArgumentSuggestionsAndLoginAnswerAsWritten() throws Exception {
		GwtRpcClient client = new GwtRpcClient();
		// The one-argument overload, called here with no session, answers with numbered
		// suggestions; with a limit of 10 the answer includes "Suggestion 1" and "Suggestion 10".
		String suggestions = client.call("itemsuggest", ItemSuggestService.class, "getSuggestions",
				new Class<?>[] { SuggestOracle.Request.class }, new SuggestOracle.Request("x", 10));
		assertTrue(suggestions, suggestions.contains("Suggestion 1") && suggestions.contains("Suggestion 10"));
		// The login service, given "/", returns a LoginInfo even though this client has no
		// session.
		String login = client.call("login", LoginService.class, "login", new Class<?>[] { String.class }, "/");
		assertTrue(login, login.startsWith("//OK") && login.contains("com.calsatix.shared.LoginInfo"));
	}
}

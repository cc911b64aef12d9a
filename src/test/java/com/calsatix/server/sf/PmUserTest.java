/*
 * Database-backed tests of user records: password checks and login, the limits on active users and
 * on companies, deleting a user along with its dependent records, lookup by email and the Google
 * login path, and narrowing lists to what the logged-in user may see. Two helpers turn a list of
 * users into their codes and build a contains filter on user_code, so each test sees only the
 * users carrying its own unique prefix. Tests that change limits, login or access work on a fresh
 * SFParams from newSFParams, so the shared sFParams keeps its own settings.
 */
package com.calsatix.server.sf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.calsatix.server.DESPassword;
import com.calsatix.server.DbTestCase;
import com.calsatix.server.PmConn;
import com.calsatix.shared.BmFilter;
import com.calsatix.shared.BmObject;
import com.calsatix.shared.BmUpdateResult;
import com.calsatix.shared.LoginInfo;
import com.calsatix.shared.SFException;
import com.calsatix.shared.SFLoginException;
import com.calsatix.shared.SFParams;
import com.calsatix.shared.sf.BmoCompany;
import com.calsatix.shared.sf.BmoProfile;
import com.calsatix.shared.sf.BmoProfileUser;
import com.calsatix.shared.sf.BmoProgramProfile;
import com.calsatix.shared.sf.BmoSocial;
import com.calsatix.shared.sf.BmoUser;
import com.calsatix.shared.sf.BmoUserAddress;
import com.calsatix.shared.sf.BmoUserContact;
import com.calsatix.shared.sf.BmoUserDate;
import com.calsatix.shared.sf.BmoUserEmail;
import com.calsatix.shared.sf.BmoUserPhone;
import com.calsatix.shared.sf.BmoUserRelative;
import com.calsatix.shared.sf.BmoUserSocial;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;

public class PmUserTest extends DbTestCase {

	private static ArrayList<String> codes(ArrayList<BmObject> users) {
		ArrayList<String> codes = new ArrayList<String>();
		for (BmObject bmObject : users)
			codes.add(((BmoUser) bmObject).getCode().toString());
		return codes;
	}

	/**
	 * Filters the users table on user_code containing text.
	 */
	private static BmFilter codeContains(String text) {
		BmFilter bmFilter = new BmFilter();
		bmFilter.setContainsFilter("users", new BmoUser().getCode(), text, true);
		return bmFilter;
	}

	/**
	 * A password that differs from its confirmation is refused first, then a short one. A valid
	 * save stores the DESPassword encryption of the password, which is read back from the raw
	 * column, while get returns it in plain form.
	 */
	@Test
	public void saveEncryptsPasswordAndLoginRecognisesOnlyIt() throws SFException {
		String code = unique("P");
		BmoUser bmoUser = new BmoUser();
		bmoUser.getPassword().setValue("secreto1");
		bmoUser.getPasswordConf().setValue("secreto2");
		bmoUser.findBmField("user_code").setValue(code);
		bmoUser.findBmField("user_email").setValue(code + "@calsatix.example");
		bmoUser.findBmField("user_firstname").setValue("Pia");
		BmUpdateResult mismatch = new PmUser(sFParams).save(bmoUser, new BmUpdateResult());
		assertTrue(mismatch.getBmErrorList().toString(), mismatch.getBmErrorList().get(0).startsWith("user_password: La contraseña y su confirmación no coinciden"));

		bmoUser.getPassword().setValue("corta");
		bmoUser.getPasswordConf().setValue("corta");
		assertTrue(new PmUser(sFParams).save(bmoUser, new BmUpdateResult()).hasErrors());

		BmoUser saved = user(code, "user_password", "secreto1", "user_status", "A");
		PmConn pmConn = new PmConn(sFParams);
		pmConn.open();
		pmConn.doFetch("SELECT user_password FROM users WHERE user_code = '" + code + "'");
		pmConn.next();
		assertEquals(new DESPassword().encryptPassword("secreto1"), pmConn.getString("user_password"));
		pmConn.close();

		PmUser pmUser = new PmUser(sFParams);
		// Login matches the email regardless of case, as the lowercased code shows, and only with
		// the right password. Once the user is set inactive, the same credentials no longer log
		// in.
		LoginInfo loginInfo = pmUser.login(code.toLowerCase() + "@calsatix.example", "secreto1");
		assertTrue(loginInfo.isLoggedIn());
		assertEquals(code, loginInfo.getNickname());
		assertFalse(pmUser.login(code + "@calsatix.example", "secreto2").isLoggedIn());
		assertEquals("secreto1", ((BmoUser) pmUser.get(loginInfo.getUserId())).getPassword().toString());
		save(pmUser, saved, "user_status", "I");
		assertFalse(pmUser.login(code + "@calsatix.example", "secreto1").isLoggedIn());
	}

	/**
	 * The maximum is set to the current number of active users, so one more active user must be
	 * refused before anything is written.
	 */
	@Test
	public void activeUsersStopAtTheConfigMaximumAndUsersLinkToTheirCompany() throws SFException {
		SFParams fullParams = newSFParams();
		PmConn pmConn = new PmConn(fullParams);
		pmConn.open();
		pmConn.doFetch("SELECT COUNT(*) FROM users WHERE user_status = 'A'");
		pmConn.next();
		fullParams.getBmoSFConfig().getMaxUsers().setValue(pmConn.getInt(1));
		pmConn.close();

		BmoUser bmoUser = new BmoUser();
		String code = unique("M");
		bmoUser.findBmField("user_code").setValue(code);
		bmoUser.findBmField("user_email").setValue(code + "@calsatix.example");
		bmoUser.findBmField("user_firstname").setValue("Max");
		BmUpdateResult refused = new PmUser(fullParams).save(bmoUser, new BmUpdateResult());
		assertTrue(refused.getBmErrorList().toString(), refused.getBmErrorList().get(0).startsWith("user_code: Se alcanzó el límite de Usuarios Activos"));
		assertTrue(new PmUser(fullParams).list(codeContains(code)).isEmpty());

		// The same user saved as inactive with a company is accepted, so the limit counts only
		// active users, and the save links the user to that company and not to another.
		BmoCompany company = company("Empresa Prueba A");
		bmoUser.getStatus().setValue(BmoUser.STATUS_INACTIVE);
		bmoUser.getCompanyId().setValue(company.getId());
		assertFalse(new PmUser(fullParams).save(bmoUser, new BmUpdateResult()).hasErrors());
		pmConn = new PmConn(sFParams);
		pmConn.open();
		assertTrue(new PmUserCompany(sFParams).userInCompany(pmConn, company.getId(), bmoUser.getId()));
		assertFalse(new PmUserCompany(sFParams).userInCompany(pmConn, company("Empresa Prueba B").getId(), bmoUser.getId()));
		pmConn.close();
	}

	/**
	 * An active user cannot be deleted. Once inactive, the delete must finish with no errors and
	 * an empty message although emails, phones, dates, addresses, social accounts, relatives,
	 * contacts and a profile membership point at the user.
	 */
	@Test
	public void deleteRefusesActiveUserAndRemovesAnInactiveOnesRecordsFirst() throws SFException {
		String code = unique("DL");
		BmoUser bmoUser = user(code, "user_status", "A");
		PmUser pmUser = new PmUser(sFParams);
		BmUpdateResult refused = pmUser.delete(bmoUser, new BmUpdateResult());
		assertTrue(refused.getBmErrorList().toString(), refused.getBmErrorList().get(0).contains("No se puede eliminar el Usuario - está Activo."));
		save(pmUser, bmoUser, "user_status", "I");

		String id = "" + bmoUser.getId();
		save(new PmUserEmail(sFParams), new BmoUserEmail(), "usem_userid", id, "usem_email", "otro" + code + "@calsatix.example");
		save(new PmUserPhone(sFParams), new BmoUserPhone(), "usph_userid", id, "usph_number", "3312345678");
		save(new PmUserDate(sFParams), new BmoUserDate(), "usdt_userid", id, "usdt_date", "2000-01-31");
		save(new PmUserAddress(sFParams), new BmoUserAddress(), "usad_userid", id, "usad_street", "Juarez 2");
		BmoSocial social = save(new PmSocial(sFParams), new BmoSocial(), "soci_code", code, "soci_name", "Red");
		save(new PmUserSocial(sFParams), new BmoUserSocial(), "usso_userid", id, "usso_socialid", "" + social.getId(), "usso_account", "@" + code);
		save(new PmUserRelative(sFParams), new BmoUserRelative(), "usrl_userid", id, "usrl_name", "Hermano");
		save(new PmUserContact(sFParams), new BmoUserContact(), "usco_userid", id, "usco_name", "Vecino");
		BmoProfile profile = save(new PmProfile(sFParams), new BmoProfile(), "prof_name", code);
		save(new PmProfileUser(sFParams), new BmoProfileUser(), "pfus_profileid", "" + profile.getId(), "pfus_userid", id);
		// userByEmail finds the user through the secondary email before the delete and returns 0
		// after it, and the membership is gone too.
		assertEquals(bmoUser.getId(), new PmUserEmail(sFParams).userByEmail("otro" + code + "@calsatix.example"));

		BmUpdateResult deleted = pmUser.delete(bmoUser, new BmUpdateResult());
		assertFalse(deleted.getBmErrorList() + deleted.getMsg(), deleted.hasErrors() || !deleted.getMsg().equals(""));
		assertTrue(pmUser.list(codeContains(code)).isEmpty());
		assertEquals(0, new PmUserEmail(sFParams).userByEmail("otro" + code + "@calsatix.example"));
		assertTrue(new PmProfile(sFParams).getProfileUsers(bmoUser.getId()).isEmpty());
	}

	/**
	 * getIdByEmail returns ids only for active users and throws SFLoginException naming the email
	 * for inactive or unknown ones. googleLogin succeeds only for the active user's email, and
	 * setGoogleId stores the id in user_googleid.
	 */
	@Test
	public void getIdByEmailFindsActiveUsersOnlyAndGoogleLoginUsesTheEmail() throws SFException {
		String active = unique("GA");
		String inactive = unique("GI");
		BmoUser activeUser = user(active, "user_status", "A");
		user(inactive, "user_status", "I");
		PmUser pmUser = new PmUser(sFParams);
		try {
			assertEquals(activeUser.getId(), pmUser.getIdByEmail(active + "@calsatix.example"));
			for (String email : new String[] { inactive + "@calsatix.example", "nadie@calsatix.example" }) {
				try {
					pmUser.getIdByEmail(email);
					fail(email);
				} catch (SFLoginException e) {
					assertTrue(e.getMessage().contains(email + " no se encuentra registrado/Activo"));
				}
			}
			LoginInfo google = pmUser.googleLogin("g-123", active + "@calsatix.example");
			assertTrue(google.isLoggedIn());
			assertEquals(activeUser.getId(), google.getUserId());
			assertFalse(pmUser.googleLogin("g-123", "nadie@calsatix.example").isLoggedIn());
			assertFalse(pmUser.googleLogin("g-123", inactive + "@calsatix.example").isLoggedIn());
			pmUser.setGoogleId(activeUser.getId(), "g-123");
			assertEquals("g-123", pmUser.get(activeUser.getId()).findBmField("user_googleid").toString());
		} finally {
			// The active user is set inactive in finally, so it does not stay active in the shared
			// database.
			save(pmUser, activeUser, "user_status", "I");
		}
	}

	/**
	 * Builds a chain from boss to level 3 through user_parentid, plus one unrelated user, then
	 * lists them as the boss under an access map that grants read on the user program but not all
	 * data.
	 */
	@Test
	public void disclosureShowsSubordinatesWhenRestrictedAndTheSelectedCompany() throws SFException {
		String prefix = unique("H");
		BmoUser boss = user(prefix + "0", "user_status", "I");
		BmoUser level1 = user(prefix + "1", "user_status", "I", "user_parentid", "" + boss.getId(),
				"user_companyid", "" + company("Empresa Prueba A").getId());
		BmoUser level2 = user(prefix + "2", "user_status", "I", "user_parentid", "" + level1.getId());
		user(prefix + "3", "user_status", "I", "user_parentid", "" + level2.getId());
		user(prefix + "X", "user_status", "I");

		SFParams restricted = newSFParams();
		restricted.getLoginInfo().setUserId(boss.getId());
		BmoProgramProfile ownData = new BmoProgramProfile();
		ownData.getRead().setValue(true);
		HashMap<String, BmoProgramProfile> accessMap = new HashMap<String, BmoProgramProfile>();
		accessMap.put(new BmoUser().getProgramCode(), ownData);
		restricted.setAccessMap(accessMap);
		PmUser pmUser = new PmUser(restricted);
		// Before enableDiscloseSetting, list and count see all five users. After it, both keep
		// only the boss and those below him through user_parentid, which is four users.
		assertEquals(5, pmUser.list(codeContains(prefix)).size());
		assertEquals(5, pmUser.count(codeContains(prefix)));
		pmUser.enableDiscloseSetting();
		assertEquals("[" + prefix + "0, " + prefix + "1, " + prefix + "2, " + prefix + "3]", codes(pmUser.list(codeContains(prefix))).toString());
		assertEquals(4, pmUser.count(codeContains(prefix)));

		// ownData is the same object held in the access map, so granting all data here changes
		// what the existing PmUser sees. With a company selected, only level1, which belongs to
		// that company, is listed.
		ownData.getAllData().setValue(true);
		restricted.setBmoSelectedCompany(company("Empresa Prueba A"));
		assertEquals("[" + prefix + "1]", codes(pmUser.list(codeContains(prefix))).toString());
	}

	@Test
	public void companiesStopAtTheConfigMaximumAndRestrictedUsersSeeTheirOwn() throws SFException {
		BmoCompany companyA = company("Empresa Prueba A");
		company("Empresa Prueba B");
		SFParams fullParams = newSFParams();
		PmCompany pmCompany = new PmCompany(fullParams);
		// The maximum is set to the current number of companies, so a new company is refused while
		// re-saving an existing one still succeeds.
		fullParams.getBmoSFConfig().getMaxCompanies().setValue(pmCompany.count());
		BmoCompany bmoCompany = new BmoCompany();
		bmoCompany.getName().setValue(unique("Empresa "));
		BmUpdateResult refused = pmCompany.save(bmoCompany, new BmUpdateResult());
		assertTrue(refused.getBmErrorList().toString(), refused.getBmErrorList().get(0).startsWith("comp_name: Se alcanzó el límite de Empresas del Sistema"));
		assertFalse(pmCompany.save(companyA, new BmUpdateResult()).hasErrors());

		// fullParams is the object pmCompany was built with, so the login and access map set here
		// apply to it. A member of company A whose company permission lacks all data sees only
		// company A after enableDiscloseSetting.
		BmoUser member = user(unique("C"), "user_status", "I", "user_companyid", "" + companyA.getId());
		fullParams.getLoginInfo().setUserId(member.getId());
		HashMap<String, BmoProgramProfile> accessMap = new HashMap<String, BmoProgramProfile>();
		accessMap.put(bmoCompany.getProgramCode(), new BmoProgramProfile());
		fullParams.setAccessMap(accessMap);
		pmCompany.enableDiscloseSetting();
		ArrayList<BmObject> visible = pmCompany.list();
		assertEquals(1, visible.size());
		assertEquals(companyA.getId(), visible.get(0).getId());
	}
}

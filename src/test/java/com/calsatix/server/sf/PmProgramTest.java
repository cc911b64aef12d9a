/*
 * Database-backed tests of program, profile, permission and special-access records. Each test
 * creates its own rows under a prefix from unique(...), so it can pick out its own keys among data
 * already in the database, then checks what the Pm classes compute, store or refuse. Small helpers
 * save programs, profiles and memberships, build an unsaved program/profile permission from a
 * letter string, turn a stored permission back into the same letters, and fetch the one stored
 * permission for a program/profile pair. The permission tests chain these: save a right on a
 * parent program, then read back what each component program holds.
 */
package com.calsatix.server.sf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calsatix.server.DbTestCase;
import com.calsatix.server.PmConn;
import com.calsatix.shared.BmFilter;
import com.calsatix.shared.BmObject;
import com.calsatix.shared.BmUpdateResult;
import com.calsatix.shared.SFException;
import com.calsatix.shared.sf.BmoMenu;
import com.calsatix.shared.sf.BmoProfile;
import com.calsatix.shared.sf.BmoProfileUser;
import com.calsatix.shared.sf.BmoProgram;
import com.calsatix.shared.sf.BmoProgramProfile;
import com.calsatix.shared.sf.BmoProgramProfileSpecial;
import com.calsatix.shared.sf.BmoProgramSpecial;
import com.calsatix.shared.sf.BmoUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;

/**
 * sFParams and the save, unique and user helpers are not declared here and come from DbTestCase.
 */
public class PmProgramTest extends DbTestCase {

	/**
	 * Sets the given field/value pairs on a new program, then saves it with its code used as both
	 * code and name. Values must come in pairs, since an odd count makes values[i + 1] run past
	 * the end of the array.
	 */
	private static BmoProgram program(String code, String... values) throws SFException {
		BmoProgram bmoProgram = new BmoProgram();
		for (int i = 0; i < values.length; i += 2)
			bmoProgram.findBmField(values[i]).setValue(values[i + 1]);
		return save(new PmProgram(sFParams), bmoProgram, "prog_code", code, "prog_name", code);
	}

	private static BmoProfile profile(String name) throws SFException {
		return save(new PmProfile(sFParams), new BmoProfile(), "prof_name", name);
	}

	/**
	 * Saves a profile membership. defaultUser is passed as a string flag, "1" or "0" in these
	 * tests.
	 */
	private static BmoProfileUser member(BmoProfile profile, BmoUser user, String defaultUser) throws SFException {
		return save(new PmProfileUser(sFParams), new BmoProfileUser(), "pfus_profileid", "" + profile.getId(),
				"pfus_userid", "" + user.getId(), "pfus_defaultuser", defaultUser);
	}

	/**
	 * Builds a permission linking program and profile with the rights named in flags, but does not
	 * save it, so callers can save it or check that the save is refused.
	 */
	private static BmoProgramProfile newPermission(BmoProgram program, BmoProfile profile, String flags) {
		BmoProgramProfile bmoProgramProfile = new BmoProgramProfile();
		bmoProgramProfile.getProgramId().setValue(program.getId());
		bmoProgramProfile.getProfileId().setValue(profile.getId());
		setFlags(bmoProgramProfile, flags);
		return bmoProgramProfile;
	}

	// flags: M(enu) R(ead) W(rite) D(elete) P(rint) A(ll data)
	private static void setFlags(BmoProgramProfile bmoProgramProfile, String flags) {
		// Each right is set from whether its letter appears anywhere in flags, so order and
		// repeats don't matter and a missing letter clears that right. For example, "RP" sets read
		// and print to true and the other four to false.
		bmoProgramProfile.getMenu().setValue(flags.contains("M"));
		bmoProgramProfile.getRead().setValue(flags.contains("R"));
		bmoProgramProfile.getWrite().setValue(flags.contains("W"));
		bmoProgramProfile.getDelete().setValue(flags.contains("D"));
		bmoProgramProfile.getPrint().setValue(flags.contains("P"));
		bmoProgramProfile.getAllData().setValue(flags.contains("A"));
	}

	/**
	 * Works as the inverse of setFlags but always emits the letters in the fixed order M R W D P
	 * A, so assertions can compare exact strings such as "RWP" whatever order the rights were set
	 * in.
	 */
	private static String flags(BmoProgramProfile p) {
		return (p.getMenu().toBoolean() ? "M" : "") + (p.getRead().toBoolean() ? "R" : "") + (p.getWrite().toBoolean() ? "W" : "")
				+ (p.getDelete().toBoolean() ? "D" : "") + (p.getPrint().toBoolean() ? "P" : "") + (p.getAllData().toBoolean() ? "A" : "");
	}

	/**
	 * Lists the permissions that match both the program id and the profile id and returns the
	 * first, or null when the pair has none. The tests use that null to show that a permission was
	 * removed.
	 */
	private static BmoProgramProfile stored(BmoProgram program, BmoProfile profile) throws SFException {
		BmoProgramProfile fields = new BmoProgramProfile();
		BmFilter byProgram = new BmFilter();
		byProgram.setValueFilter(fields.getKind(), fields.getProgramId(), program.getId());
		BmFilter byProfile = new BmFilter();
		byProfile.setValueFilter(fields.getKind(), fields.getProfileId(), profile.getId());
		ArrayList<BmObject> list = new PmProgramProfile(sFParams).list(new ArrayList<BmFilter>(Arrays.asList(byProgram, byProfile)));
		return list.isEmpty() ? null : (BmoProgramProfile) list.get(0);
	}

	/**
	 * A main program's index is its own code, and a component's index is its parent's code, a
	 * dash, then its own code. For a prefix X, the component XC gets the index "X-XC".
	 */
	@Test
	public void programIndexIsItsCodeAndAComponentsIsParentCodeDashOwnCode() throws SFException {
		String code = unique("PG");
		BmoProgram parent = program(code, "prog_type", "P");
		BmoProgram other = program(code + "B", "prog_type", "P", "prog_parentid", "" + parent.getId());
		BmoProgram component = program(code + "C", "prog_type", "C", "prog_parentid", "" + parent.getId());
		PmProgram pmProgram = new PmProgram(sFParams);
		assertEquals(code, ((BmoProgram) pmProgram.get(parent.getId())).getIndex().toString());
		// A second main program (type P) saved with a parent comes back with an empty parent id,
		// so only components keep a parent.
		assertEquals("", ((BmoProgram) pmProgram.get(other.getId())).getParentId().toString());
		assertEquals(code + "-" + code + "C", ((BmoProgram) pmProgram.get(component.getId())).getIndex().toString());

		// A component saved without a parent is refused with an error on prog_parentid, and the
		// count by its code shows that no row was written.
		BmoProgram orphan = new BmoProgram();
		orphan.getCode().setValue(code + "D");
		orphan.findBmField("prog_name").setValue("Huerfano");
		orphan.getType().setValue("C");
		BmUpdateResult refused = pmProgram.save(orphan, new BmUpdateResult());
		assertEquals("[prog_parentid: Es Componente: debe seleccionar su Programa]", refused.getBmErrorList().toString());
		BmFilter byCode = new BmFilter();
		byCode.setValueFilter(orphan.getKind(), orphan.getCode(), code + "D");
		assertEquals(0, pmProgram.count(byCode));
	}

	/**
	 * getProgramList returns keys in the order the test expects: first by the menu's menu_index,
	 * then by the program's prog_menuindex within that menu. Menu 1 holds C at position 1 and B at
	 * position 2, and menu 2 holds A, so the expected order is C, B, A, although menus and
	 * programs were created in a different order.
	 */
	@Test
	public void programListFollowsMenuIndexThenMenuPosition() throws SFException {
		String code = unique("ML");
		BmoMenu second = save(new PmMenu(sFParams), new BmoMenu(), "menu_name", code + "2", "menu_index", "2");
		BmoMenu first = save(new PmMenu(sFParams), new BmoMenu(), "menu_name", code + "1", "menu_index", "1");
		program(code + "A", "prog_type", "P", "prog_menuid", "" + second.getId(), "prog_menuindex", "1");
		program(code + "B", "prog_type", "P", "prog_menuid", "" + first.getId(), "prog_menuindex", "2");
		program(code + "C", "prog_type", "P", "prog_menuid", "" + first.getId(), "prog_menuindex", "1");
		// The list also holds every other program in the database, so only keys with this test's
		// prefix are kept, in their returned order.
		ArrayList<String> ours = new ArrayList<String>();
		for (String key : new PmProgram(sFParams).getProgramList().keySet())
			if (key.startsWith(code))
				ours.add(key);
		assertEquals(Arrays.asList(code + "C", code + "B", code + "A"), ours);
	}

	@Test
	public void permissionRulesPropagateToComponentsAndMergeOverProfiles() throws SFException {
		String code = unique("PP");
		BmoProgram parent = program(code, "prog_type", "P");
		BmoProgram withPermission = program(code + "1", "prog_type", "C", "prog_parentid", "" + parent.getId());
		BmoProgram withoutPermission = program(code + "2", "prog_type", "C", "prog_parentid", "" + parent.getId());
		BmoProfile profile = profile(code);
		PmProgramProfile pmProgramProfile = new PmProgramProfile(sFParams);
		// Component 1 gets its own read/print permission before the parent has any.
		save(pmProgramProfile, newPermission(withPermission, profile, "RP"));

		// Saving RW on the parent is expected to reach both components. Component 1 ends up as
		// RWP, the union with its own RP, while component 2, which has no row of its own, gets
		// exactly RW.
		BmoProgramProfile root = save(pmProgramProfile, newPermission(parent, profile, "RW"));
		assertEquals("RWP", flags(stored(withPermission, profile)));
		assertEquals("RW", flags(stored(withoutPermission, profile)));

		// Changing the parent to RD turns component 1 into RDP. The parent's W is withdrawn and D
		// is added, while the component's own P stays, so a change replaces the parent's
		// contribution instead of piling onto it.
		setFlags(root, "RD");
		save(pmProgramProfile, root);
		assertEquals("RDP", flags(stored(withPermission, profile)));
		// Without R, the stored parent row keeps none of the other letters it was given, and
		// component 1 is left with only its own P.
		setFlags(root, "MWDPA");
		save(pmProgramProfile, root);
		assertEquals("", flags(stored(parent, profile)));
		assertEquals("P", flags(stored(withPermission, profile)));

		// A second permission for the same program and profile is refused with an error on
		// pgpf_programid.
		BmUpdateResult duplicate = pmProgramProfile.save(newPermission(parent, profile, "R"), new BmUpdateResult());
		assertEquals("[pgpf_programid: El Permiso de Perfil/Programa ya existe.]", duplicate.getBmErrorList().toString());

		// The user belongs to both profiles. getUserAccessList keys rights by program code and
		// merges the profiles: P from the first and RA from the second give RPA. Component 2,
		// whose inherited rights were cleared with the parent's, still has an entry, but with no
		// letters.
		BmoProfile other = profile(code + "B");
		save(pmProgramProfile, newPermission(withPermission, other, "RA"));
		BmoUser user = user(code, "user_status", "I");
		member(profile, user, "0");
		member(other, user, "0");
		HashMap<String, BmoProgramProfile> access = pmProgramProfile.getUserAccessList(user.getId());
		assertEquals("RPA", flags(access.get(code + "1")));
		assertEquals("", flags(access.get(code + "2")));

		// ACTION_CHECKACCESS takes a user holding only an id, plus a program code as the value,
		// and returns the same merged permission. For a program that no profile grants, the result
		// carries no object.
		BmoUser userAsId = new BmoUser();
		userAsId.setId(user.getId());
		BmUpdateResult checked = pmProgramProfile.action(userAsId, new BmUpdateResult(), BmoProgramProfile.ACTION_CHECKACCESS, code + "1");
		assertEquals("RPA", flags((BmoProgramProfile) checked.getBmObject()));
		program(code + "N", "prog_type", "P");
		assertNull(pmProgramProfile.action(userAsId, new BmUpdateResult(), BmoProgramProfile.ACTION_CHECKACCESS, code + "N").getBmObject());
	}

	@Test
	public void specialsAreGrantedThroughProfilesAndDeletesRemoveWhatPointsAtThem() throws SFException {
		String code = unique("SP");
		BmoProgram parent = program(code, "prog_type", "P");
		BmoProgram component = program(code + "C", "prog_type", "C", "prog_parentid", "" + parent.getId());
		BmoProfile profile = profile(code);
		BmoUser user = user(code, "user_status", "I");
		member(profile, user, "0");
		// Only the parent program gets a permission, and both specials belong to the parent and
		// are granted through that single permission row.
		BmoProgramProfile root = save(new PmProgramProfile(sFParams), newPermission(parent, profile, "R"));
		BmoProgramSpecial export = save(new PmProgramSpecial(sFParams), new BmoProgramSpecial(), "pgsp_code", code + "EXP",
				"pgsp_name", "Exportar", "pgsp_programid", "" + parent.getId());
		BmoProgramSpecial approve = save(new PmProgramSpecial(sFParams), new BmoProgramSpecial(), "pgsp_code", code + "APR",
				"pgsp_name", "Autorizar", "pgsp_programid", "" + parent.getId());
		for (BmoProgramSpecial special : Arrays.asList(export, approve))
			save(new PmProgramProfileSpecial(sFParams), new BmoProgramProfileSpecial(), "pgps_programprofileid", "" + root.getId(),
					"pgps_programspecialid", "" + special.getId());
		PmProgramProfileSpecial pmProgramProfileSpecial = new PmProgramProfileSpecial(sFParams);
		// The user reaches the specials only through profile membership and the parent permission,
		// and both appear in the map.
		assertEquals(2, pmProgramProfileSpecial.getUserSpecialAccessMap(user.getId()).size());

		// Deleting a special also removes its grant, so the map keeps only the export entry, keyed
		// and valued by that special's code.
		assertFalse(new PmProgramSpecial(sFParams).delete(approve, new BmUpdateResult()).hasErrors());
		assertEquals(code + "EXP", pmProgramProfileSpecial.getUserSpecialAccessMap(user.getId()).get(code + "EXP"));
		assertEquals(1, pmProgramProfileSpecial.getUserSpecialAccessMap(user.getId()).size());

		PmProgramProfile pmProgramProfile = new PmProgramProfile(sFParams);
		// Deleting the parent permission also removes the component's inherited row, and with it
		// the remaining special grant.
		assertFalse(pmProgramProfile.delete(stored(parent, profile), new BmUpdateResult()).hasErrors());
		assertNull(stored(parent, profile));
		assertNull(stored(component, profile));
		assertTrue(pmProgramProfileSpecial.getUserSpecialAccessMap(user.getId()).isEmpty());

		// With a component still pointing at it, the parent program cannot be deleted. Once the
		// component is deleted, the parent delete succeeds and takes the parent's specials and its
		// recreated permission row with it.
		save(pmProgramProfile, newPermission(parent, profile, "R"));
		BmUpdateResult deleted = new PmProgram(sFParams).delete(parent, new BmUpdateResult());
		assertTrue(deleted.getBmErrorList().toString().contains("existen registros ligados"));
		new PmProgram(sFParams).delete(component, new BmUpdateResult());
		deleted = new PmProgram(sFParams).delete(parent, new BmUpdateResult());
		assertFalse(deleted.getBmErrorList().toString(), deleted.hasErrors());
		BmFilter specialsOfParent = new BmFilter();
		specialsOfParent.setValueFilter(export.getKind(), export.getProgramId(), parent.getId());
		assertEquals(0, new PmProgramSpecial(sFParams).count(specialsOfParent));
		assertNull(stored(parent, profile));
	}

	@Test
	public void profileUsersDefaultsDuplicatesAndProfileDelete() throws SFException {
		String code = unique("PU");
		BmoProfile profile = profile(code);
		BmoProfile second = profile(code + "2");
		BmoUser first = user(code + "1", "user_status", "I");
		BmoUser other = user(code + "2", "user_status", "I");
		PmProfileUser pmProfileUser = new PmProfileUser(sFParams);
		// One connection serves the lookup methods that take a PmConn, and it is closed in finally
		// even when an assertion fails.
		PmConn pmConn = new PmConn(sFParams);
		pmConn.open();
		try {
			BmoProfileUser firstMember = member(profile, first, "1");
			// onlyUserInProfile returns the member's id while the profile has exactly one member,
			// and -1 once there are two.
			assertEquals(first.getId(), pmProfileUser.onlyUserInProfile(pmConn, profile.getId()));
			// Saving a second member as default clears the first member's default flag, so the
			// newest default replaces the earlier one.
			member(profile, other, "1");
			assertFalse(((BmoProfileUser) pmProfileUser.get(firstMember.getId())).getDefaultUser().toBoolean());
			assertEquals(-1, pmProfileUser.onlyUserInProfile(pmConn, profile.getId()));
			assertTrue(pmProfileUser.userInProfile(pmConn, profile.getId(), other.getId()));
			assertFalse(pmProfileUser.userInProfile(pmConn, second.getId(), other.getId()));

			BmoProfileUser again = new BmoProfileUser();
			again.getProfileId().setValue(profile.getId());
			again.getUserId().setValue(other.getId());
			// Adding the same user to the same profile again is refused with an error on
			// pfus_userid.
			assertEquals("[pfus_userid: El Usuario de Perfil ya existe.]", pmProfileUser.save(again, new BmUpdateResult()).getBmErrorList().toString());

			// After the first user joins a second profile, getFirstProfileId is expected to return
			// the profile joined earlier, and -1 for a user id with no membership.
			member(second, first, "0");
			PmProfile pmProfile = new PmProfile(sFParams);
			assertEquals(profile.getId(), pmProfile.getFirstProfileId(pmConn, first.getId()));
			assertEquals(-1, pmProfile.getFirstProfileId(pmConn, -1));
			// getProfileUsers maps each profile id, as a string, to the profile's name.
			HashMap<String, String> profiles = pmProfile.getProfileUsers(first.getId());
			assertEquals(2, profiles.size());
			assertEquals(code + "2", profiles.get("" + second.getId()));

			// A profile that still has a program permission and members is deleted without errors,
			// and its memberships go with it: the first user keeps one profile and the other user
			// is in none.
			save(new PmProgramProfile(sFParams), newPermission(program(code, "prog_type", "P"), profile, "R"));
			assertFalse(pmProfile.delete(profile, new BmUpdateResult()).hasErrors());
			assertEquals(1, pmProfile.getProfileUsers(first.getId()).size());
			assertFalse(pmProfileUser.userInProfile(pmConn, profile.getId(), other.getId()));
		} finally {
			pmConn.close();
		}
	}
}

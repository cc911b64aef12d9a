/*
 * Database-backed checks of smaller record rules: the default colour for tags and the tag map,
 * field captions that make a field required, alternating time-clock punches, the validator hook
 * behind format publishing, and file deletion. Each test saves through the matching Pm class and
 * asserts on what was stored or on the exact text of the error list, so error wording and field
 * names are part of what is checked.
 */
package com.calsatix.server.sf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.calsatix.server.DbTestCase;
import com.calsatix.server.SFServerUtil;
import com.calsatix.shared.BmFilter;
import com.calsatix.shared.BmUpdateResult;
import com.calsatix.shared.SFException;
import com.calsatix.shared.SFParams;
import com.calsatix.shared.sf.BmoFile;
import com.calsatix.shared.sf.BmoFormat;
import com.calsatix.shared.sf.BmoSFCaption;
import com.calsatix.shared.sf.BmoTag;
import com.calsatix.shared.sf.BmoUiColor;
import com.calsatix.shared.sf.BmoUser;
import com.calsatix.shared.sf.BmoUserContact;
import com.calsatix.shared.sf.BmoUserTimeClock;

import java.util.HashMap;

import org.junit.Test;

public class PmRecordRulesTest extends DbTestCase {

	/**
	 * A tag saved without tags_uicolorid is given an existing colour id above zero, and the saved
	 * object carries that colour's css. getTagHashMap keys tags by id as a string and attaches
	 * each tag's colour.
	 */
	@Test
	public void tagWithoutColourGetsAnExistingOneAndTagsMapById() throws SFException {
		BmoTag bmoTag = save(new PmTag(sFParams), new BmoTag(), "tags_code", unique("T"));
		assertTrue(bmoTag.getUiColorId().toInteger() > 0);
		BmoUiColor colour = (BmoUiColor) new PmUiColor(sFParams).get(bmoTag.getUiColorId().toInteger());
		assertEquals(colour.getCss().toString(), bmoTag.getBmoUiColor().getCss().toString());

		BmoTag chosen = save(new PmTag(sFParams), new BmoTag(), "tags_code", unique("T"), "tags_uicolorid", "" + colour.getId());
		HashMap<String, BmoTag> tags = new PmTag(sFParams).getTagHashMap();
		assertEquals(chosen.getCode().toString(), tags.get("" + chosen.getId()).getCode().toString());
		assertEquals(colour.getCss().toString(), tags.get("" + chosen.getId()).getBmoUiColor().getCss().toString());
	}

	/**
	 * A caption row for field code usco_phone with the required flag set appears in the caption
	 * map under that field code.
	 */
	@Test
	public void captionsMapByFieldCodeAndTheirRequiredFlagApplies() throws SFException {
		String label = unique("Telefono ");
		save(new PmSFCaption(sFParams), new BmoSFCaption(), "sfca_fieldcode", "usco_phone", "sfca_caption", label, "sfca_required", "1");
		HashMap<String, BmoSFCaption> captions = new PmSFCaption(sFParams).getSFCaptionHashMap();
		assertEquals(label, captions.get("usco_phone").findBmField("sfca_caption").toString());

		// The same contact saves without errors under params that lack the map. Under params
		// holding the map, it is refused for its missing phone, so the rule comes from the params'
		// caption map. The id is reset to 0 so the second attempt is again a new contact and not
		// the one just saved.
		SFParams clientParams = newSFParams();
		clientParams.setSFCaptionMap(captions);
		BmoUser user = user(unique("CP"), "user_status", "I");
		BmoUserContact contact = new BmoUserContact();
		contact.getUserId().setValue(user.getId());
		contact.findBmField("usco_name").setValue("Sin Telefono");
		assertFalse(new PmUserContact(sFParams).save(contact, new BmUpdateResult()).hasErrors());
		contact.setId(0);
		assertEquals("[usco_phone: Teléfono: es requerido. ]", new PmUserContact(clientParams).save(contact, new BmUpdateResult()).getBmErrorList().toString());
	}

	/**
	 * Every punch is requested as TYPE_OUT, yet the stored types alternate IN, OUT, IN, so the
	 * server sets the type from the user's previous punch. It also stores the client address from
	 * the params and a date equal to the server's current date.
	 */
	@Test
	public void punchesAlternateInAndOutWithServerTimeAndClientAddress() throws SFException {
		SFParams clientParams = newSFParams();
		clientParams.setClientRemoteIp("192.0.2.7");
		BmoUser user = user(unique("TC"), "user_status", "I");
		PmUserTimeClock pmUserTimeClock = new PmUserTimeClock(clientParams);
		String types = "";
		BmoUserTimeClock punch = null;
		for (int i = 0; i < 3; i++) {
			punch = new BmoUserTimeClock();
			punch.getUserId().setValue(user.getId());
			punch.getType().setValue(BmoUserTimeClock.TYPE_OUT);
			save(pmUserTimeClock, punch);
			types += punch.getType();
		}
		assertEquals("" + BmoUserTimeClock.TYPE_IN + BmoUserTimeClock.TYPE_OUT + BmoUserTimeClock.TYPE_IN, types);
		assertEquals("192.0.2.7", punch.getRemoteIp().toString());
		assertEquals(SFServerUtil.nowToString(clientParams, "yyyy-MM-dd"), punch.getDateTime().toString().substring(0, 10));

		// Both the PUNCHCARD and CURRENTTYPE actions, given the user id as the value, return the
		// user's latest punch with its user loaded.
		for (String action : new String[] { BmoUserTimeClock.ACTION_PUNCHCARD, BmoUserTimeClock.ACTION_CURRENTTYPE }) {
			BmoUserTimeClock last = (BmoUserTimeClock) pmUserTimeClock.action(new BmoUserTimeClock(), new BmUpdateResult(), action, "" + user.getId()).getBmObject();
			assertEquals(punch.getId(), last.getId());
			assertEquals(user.getCode().toString(), last.getBmoUser().getCode().toString());
		}

		// Re-saving an existing punch with a changed address leaves its stored type at IN and does
		// not flip it again.
		punch.getRemoteIp().setValue("198.51.100.1");
		save(pmUserTimeClock, punch);
		assertEquals("" + BmoUserTimeClock.TYPE_IN, pmUserTimeClock.get(punch.getId()).findBmField("ustc_type").toString());
	}

	/**
	 * With no validator class set, the publish check passes. With PmAreaFormatValidate named, that
	 * class's error is returned. With a class name that cannot be loaded, the action throws an
	 * SFException whose message contains ClassNotFoundException.
	 */
	@Test
	public void publishValidateRunsTheFormatsValidatorClass() throws SFException {
		PmFormat pmFormat = new PmFormat(sFParams);
		BmoFormat bmoFormat = new BmoFormat();
		BmUpdateResult unchecked = pmFormat.action(bmoFormat, new BmUpdateResult(), BmoFormat.ACTION_PUBLISHVALIDATE, "1");
		assertFalse(unchecked.hasErrors());

		bmoFormat.getPublishValidateClass().setValue(PmAreaFormatValidate.class.getName());
		BmUpdateResult refused = pmFormat.action(bmoFormat, new BmUpdateResult(), BmoFormat.ACTION_PUBLISHVALIDATE, "1");
		assertEquals("[area_code: No se puede imprimir el formato no tiene validacion]", refused.getBmErrorList().toString());

		bmoFormat.getPublishValidateClass().setValue("com.calsatix.server.sf.NoExiste");
		try {
			pmFormat.action(bmoFormat, new BmUpdateResult(), BmoFormat.ACTION_PUBLISHVALIDATE, "1");
			fail();
		} catch (SFException e) {
			assertTrue(e.getMessage().contains("ClassNotFoundException"));
		}
	}

	/**
	 * After the delete, no row with the file's unique name remains.
	 */
	@Test
	public void fileDeleteRemovesTheRecord() throws SFException {
		String name = unique("Archivo ");
		BmoFile bmoFile = save(new PmFile(sFParams), new BmoFile(), "file_name", name, "file_blobkey", "manual.pdf");
		PmFile pmFile = new PmFile(sFParams);
		assertFalse(pmFile.delete(bmoFile, new BmUpdateResult()).hasErrors());
		BmFilter byName = new BmFilter();
		byName.setValueFilter(bmoFile.getKind(), bmoFile.findBmField("file_name"), name);
		assertEquals(0, pmFile.count(byName));
	}
}

/*
 * Exercises the persistence layer against the database named by the app config: saving, reading,
 * joined records, validation, filters, search, ordering and paging, deletes and batches, audit
 * logs, raw SQL lists, and PmConn helpers such as key generation and date parsing. Each test makes
 * its records with codes from unique() and narrows lists and counts with codeContains on that code
 * or prefix, so rows left by earlier runs or other tests do not change the numbers. Records stay
 * in the database unless the test itself deletes them.
 */
package com.calsatix.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.calsatix.server.sf.PmArea;
import com.calsatix.server.sf.PmAreaRate;
import com.calsatix.server.sf.PmCity;
import com.calsatix.server.sf.PmCountry;
import com.calsatix.server.sf.PmCronLog;
import com.calsatix.server.sf.PmProfile;
import com.calsatix.server.sf.PmProfileUser;
import com.calsatix.server.sf.PmProgram;
import com.calsatix.server.sf.PmSFConfig;
import com.calsatix.server.sf.PmSFLog;
import com.calsatix.server.sf.PmState;
import com.calsatix.server.sf.PmUserAddress;
import com.calsatix.server.sf.PmUserCompany;
import com.calsatix.server.sf.PmUserDate;
import com.calsatix.shared.BmField;
import com.calsatix.shared.BmFilter;
import com.calsatix.shared.BmObject;
import com.calsatix.shared.BmOrder;
import com.calsatix.shared.BmSearchField;
import com.calsatix.shared.BmUpdateResult;
import com.calsatix.shared.SFException;
import com.calsatix.shared.SFParams;
import com.calsatix.shared.SFPmException;
import com.calsatix.shared.sf.BmoArea;
import com.calsatix.shared.sf.BmoAreaRate;
import com.calsatix.shared.sf.BmoCity;
import com.calsatix.shared.sf.BmoCountry;
import com.calsatix.shared.sf.BmoCronLog;
import com.calsatix.shared.sf.BmoProfile;
import com.calsatix.shared.sf.BmoProfileUser;
import com.calsatix.shared.sf.BmoProgram;
import com.calsatix.shared.sf.BmoSFConfig;
import com.calsatix.shared.sf.BmoSFLog;
import com.calsatix.shared.sf.BmoState;
import com.calsatix.shared.sf.BmoUser;
import com.calsatix.shared.sf.BmoUserAddress;
import com.calsatix.shared.sf.BmoUserCompany;
import com.calsatix.shared.sf.BmoUserDate;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;

public class PmObjectTest extends DbTestCase {

	/**
	 * Goes through DbTestCase.save, which fails the test if the save reports errors or a message,
	 * so callers get an area that already has its id.
	 */
	private BmoArea area(String code, String name) throws SFException {
		return save(new PmArea(sFParams), new BmoArea(), "area_code", code, "area_name", name);
	}

	/**
	 * Gives a field's value as its string form, looked up by column name.
	 */
	private static String value(BmObject bmObject, String field) {
		return bmObject.findBmField(field).toString();
	}

	/**
	 * The true flag asks for rows containing the text and false for the rest, as the contains and
	 * notContains cases in the filter test count 1 and 2 of the same three areas.
	 */
	private static BmFilter codeContains(String text) {
		BmFilter bmFilter = new BmFilter();
		bmFilter.setContainsFilter("areas", new BmoArea().findBmField("area_code"), text, true);
		return bmFilter;
	}

	@Test
	public void saveListAndGetWithParamsFromWebXml() throws SFException {
		// unique() appends the nanosecond clock in base 36, so the code changes from run to run
		// and the list below is expected to hold one row.
		String code = unique("A");
		BmoArea saved = area(code, "Ventas");
		assertTrue(saved.getId() > 0);

		PmArea pmArea = new PmArea(sFParams);
		ArrayList<BmObject> list = pmArea.list(codeContains(code));
		assertEquals(1, list.size());
		assertEquals("Ventas", value(list.get(0), "area_name"));
		// get reads the row back by id, and the create date filled in by the save must come back
		// with it.
		BmObject got = pmArea.get(saved.getId());
		assertEquals(code, value(got, "area_code"));
		assertFalse(got.getDateCreate().toString().equals(""));
	}

	@Test
	public void saveUpdatesExistingRecordAndFillsLogFields() throws SFException {
		// Separate params let the login user id be set without touching the shared ones; both the
		// create and modify user ids should come back as 77.
		SFParams userParams = newSFParams();
		userParams.getLoginInfo().setUserId(77);
		PmArea pmArea = new PmArea(userParams);
		BmoArea bmoArea = save(pmArea, new BmoArea(), "area_code", unique("A"), "area_name", "Antes");
		// Saving the same object again, now carrying its id, updates the row instead of adding
		// one, which the count of 1 below checks.
		save(pmArea, bmoArea, "area_name", "Despues");

		BmoArea got = (BmoArea) pmArea.get(bmoArea.getId());
		assertEquals("Despues", value(got, "area_name"));
		assertEquals(1, pmArea.count(codeContains(value(got, "area_code"))));
		assertEquals(77, got.getUserCreateId().toInteger());
		assertEquals(77, got.getUserModifyId().toInteger());
		assertFalse(got.getDateModify().toString().equals(""));
	}

	@Test
	public void autoValidateRefusesRequiredSizeUniqueNumberAndDateErrorsWithoutWriting() throws SFException {
		String code = unique("V");
		area(code, "Unica");
		BmoArea bmoArea = new BmoArea();
		// unique() upper-cases the code, so the lower-case copy still being refused as existing
		// shows the duplicate check ignores case.
		bmoArea.findBmField("area_code").setValue(code.toLowerCase());
		// 51 characters, to raise the exceeds error for the name alongside the duplicate one.
		bmoArea.findBmField("area_name").setValue("x".repeat(51));
		BmUpdateResult result = new PmArea(sFParams).save(bmoArea, new BmUpdateResult());
		assertTrue(result.hasErrors());
		assertTrue(result.getBmErrorList().toString(), result.getBmErrorList().toString().contains("existente en el sistema"));
		assertTrue(result.getBmErrorList().toString(), result.getBmErrorList().toString().contains("area_name: Nombre: excede"));
		// A refused save leaves the id at 0 and writes nothing, so only the first area carries
		// this code.
		assertEquals(0, bmoArea.getId());
		assertEquals(1, new PmArea(sFParams).count(codeContains(code)));

		BmoAreaRate bmoAreaRate = new BmoAreaRate();
		// The rate gets a word where a number is needed and no child area, so both the required
		// and the numeric errors must appear.
		bmoAreaRate.findBmField("arrt_rate").setValue("diez");
		String errors = new PmAreaRate(sFParams).save(bmoAreaRate, new BmUpdateResult()).getBmErrorList().toString();
		assertTrue(errors, errors.contains("arrt_childid: Área: es requerido") && errors.contains("arrt_rate: Tarifa: debe ser numérico"));

		BmoUserDate bmoUserDate = new BmoUserDate();
		// A day-first date is refused because the date field expects yyyy-MM-dd.
		bmoUserDate.findBmField("usdt_date").setValue("17/12/2026");
		errors = new PmUserDate(sFParams).save(bmoUserDate, new BmUpdateResult()).getBmErrorList().toString();
		assertTrue(errors, errors.contains("Formato de Fecha Invalido. Debe ser: yyyy-MM-dd"));

		BmoCronLog bmoCronLog = new BmoCronLog();
		bmoCronLog.getEnddate().setValue("ayer");
		errors = new PmCronLog(sFParams).save(bmoCronLog, new BmUpdateResult()).getBmErrorList().toString();
		assertTrue(errors, errors.contains("Formato de Fecha/Hora Invalido. Debe ser: yyyy-MM-dd HH:mm"));
	}

	@Test
	public void dateGivenToDateTimeFieldIsWidened() throws SFException {
		// A date with no time given to a date-time field is stored as the start of that day and
		// read back with 00:00.
		BmoCronLog bmoCronLog = save(new PmCronLog(sFParams), new BmoCronLog(), "crlg_startdate", "2026-03-05");
		assertEquals("2026-03-05 00:00", new PmCronLog(sFParams).get(bmoCronLog.getId()).findBmField("crlg_startdate").toString());
	}

	@Test
	public void dateTimeIsStoredAsGivenUnderADayTimeZoneOtherThanTheServers() throws SFException {
		SFParams dayParams = newSFParams();
		// Turns off the server time zone and picks a day time zone that differs from the JVM's:
		// Tokyo, unless the JVM is already there.
		dayParams.setIsServerTimezone("0");
		dayParams.getBmoSFConfig().getDayTimeZone().setValue(TimeZone.getDefault().getID().equals("Asia/Tokyo") ? "America/Mexico_City" : "Asia/Tokyo");
		dayParams.setTimeZone(SFServerUtil.getCurrentTimeZone(dayParams));
		// The value is read back raw with CAST over a plain connection, so any shift between the
		// two zones would show in the stored text; the same hours and minutes are expected with
		// zero seconds.
		BmoCronLog bmoCronLog = save(new PmCronLog(dayParams), new BmoCronLog(), "crlg_startdate", "2026-12-17 03:04");

		PmConn pmConn = new PmConn(sFParams);
		pmConn.open();
		try {
			pmConn.doFetch("SELECT CAST(crlg_startdate AS CHAR) AS stored FROM cronlogs WHERE crlg_cronlogid = " + bmoCronLog.getId());
			assertTrue(pmConn.next());
			assertEquals("2026-12-17 03:04:00", pmConn.getString(1));
		} finally {
			// Closed in finally so a failed assertion still releases the connection.
			pmConn.close();
		}
	}

	@Test
	public void getByGetFirstAndJoinedRecords() throws SFException {
		String code = unique("J");
		BmoCountry country = save(new PmCountry(sFParams), new BmoCountry(), "coun_code", code, "coun_name", "Mexico");
		// State and city point to the rows just saved, forming a country, state and city chain
		// that get fills in as nested objects.
		BmoState state = save(new PmState(sFParams), new BmoState(), "stat_code", code, "stat_name", "Jalisco", "stat_countryid", "" + country.getId());
		BmoCity city = save(new PmCity(sFParams), new BmoCity(), "city_code", code, "city_name", "Zapopan", "city_stateid", "" + state.getId());
		// getBy with an integer value finds the city by its state id, and its held state and that
		// state's held country come back filled.
		BmoCity gotCity = (BmoCity) new PmCity(sFParams).getBy(state.getId(), "city_stateid");
		assertEquals(city.getId(), gotCity.getId());
		assertEquals("Mexico", value(gotCity.getBmoState().getBmoCountry(), "coun_name"));

		// The user is saved inactive with a company from DbTestCase.company, which reuses a
		// company by name.
		BmoUser user = user(code, "user_status", "I", "user_companyid", "" + company("Empresa Prueba A").getId());
		BmoUserAddress address = save(new PmUserAddress(sFParams), new BmoUserAddress(), "usad_userid", "" + user.getId(),
				"usad_street", "Hidalgo 1", "usad_cityid", "" + city.getId());
		assertEquals("Jalisco", value(((BmoUserAddress) new PmUserAddress(sFParams).get(address.getId())).getBmoCity().getBmoState(), "stat_name"));

		BmoArea area = area(code + "Q", "Norte");
		BmoAreaRate rate = save(new PmAreaRate(sFParams), new BmoAreaRate(), "arrt_childid", "" + area.getId(), "arrt_rate", "12.5");
		assertEquals("Norte", value(((BmoAreaRate) new PmAreaRate(sFParams).get(rate.getId())).getBmoArea(), "area_name"));
		assertEquals(area.getId(), new PmArea(sFParams).getBy(code + "Q", "area_code").getId());

		BmoProfile profile = save(new PmProfile(sFParams), new BmoProfile(), "prof_name", code);
		BmoProfileUser profileUser = save(new PmProfileUser(sFParams), new BmoProfileUser(), "pfus_profileid", "" + profile.getId(), "pfus_userid", "" + user.getId());
		BmoProfileUser gotProfileUser = (BmoProfileUser) new PmProfileUser(sFParams).get(profileUser.getId());
		assertEquals(code, gotProfileUser.getBmoUser().getCode().toString());
		assertEquals(code, value(gotProfileUser.getBmoProfile(), "prof_name"));

		// No usercompanies row is saved here, so this lookup relies on saving the user with
		// user_companyid having created one.
		BmoUserCompany userCompany = (BmoUserCompany) new PmUserCompany(sFParams).getBy(user.getId(), "uscp_userid");
		assertEquals("Empresa Prueba A", userCompany.getBmoCompany().getName().toString());
		assertEquals(code, userCompany.getBmoUser().getCode().toString());

		// getFirst reads the first config record; the expected title depends on the config stored
		// in the database.
		assertEquals("Calsatix", ((BmoSFConfig) new PmSFConfig(sFParams).getFirst()).getAppTitle().toString());
		// A missing id throws SFException naming the table and the id instead of returning an
		// empty object.
		try {
			new PmArea(sFParams).get(-1);
			fail();
		} catch (SFException e) {
			assertTrue(e.toString(), e.toString().contains("Registro no encontrado de tabla areas id= -1"));
		}
	}

	@Test
	public void listAndCountWithEachFilterTypeSearchOrderAndPaging() throws SFException {
		String prefix = unique("F");
		BmoArea north = area(prefix + "1", "Norte");
		BmoArea south = area(prefix + "2", "Sur");
		BmoArea west = area(prefix + "3", "O'Este");
		// Saving west a second time sets its modify date, so the null modify-date filter below
		// counts only north and south.
		save(new PmArea(sFParams), west);
		// The rate row names north as child and stores north's id as its rate, so the in filter
		// given north's id finds north alone and the not-in filter the other two.
		save(new PmAreaRate(sFParams), new BmoAreaRate(), "arrt_childid", "" + north.getId(), "arrt_rate", "" + north.getId());
		BmoArea fields = new BmoArea();
		BmoAreaRate rateFields = new BmoAreaRate();
		PmArea pmArea = new PmArea(sFParams);
		Calendar now = Calendar.getInstance();

		BmFilter value = new BmFilter();
		value.setValueFilter("areas", fields.findBmField("area_code"), prefix + "1");
		BmFilter range = new BmFilter();
		// The range includes both ends, so codes 1 to 2 count 2.
		range.setRangeFilter("areas", fields.findBmField("area_code"), prefix + "1", prefix + "2");
		BmFilter contains = new BmFilter();
		contains.setContainsFilter("areas", fields.findBmField("area_name"), "ur", true);
		BmFilter notContains = new BmFilter();
		notContains.setContainsFilter("areas", fields.findBmField("area_name"), "ur", false);
		BmFilter in = new BmFilter();
		in.setInFilter("arearates", fields.getIdField(), rateFields.findBmField("arrt_childid"), rateFields.findBmField("arrt_rate"), north.getId(), true);
		BmFilter notIn = new BmFilter();
		notIn.setInFilter("arearates", fields.getIdField(), rateFields.findBmField("arrt_childid"), rateFields.findBmField("arrt_rate"), north.getId(), false);
		BmFilter dayMonth = new BmFilter();
		// All three areas were created today, so matching today's month and day counts 3.
		dayMonth.setDayMonthFilter("areas", fields.getDateCreate(), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
		BmFilter otherMonth = new BmFilter();
		// (month + 1) % 12 + 1 gives the next month with wrap-around: in December, index 11, it
		// yields 1, and in March it yields 4. No area was created in that month, so the count is
		// 0.
		otherMonth.setDayMonthFilter("areas", fields.getDateCreate(), (now.get(Calendar.MONTH) + 1) % 12 + 1, 0);
		BmFilter isNull = new BmFilter();
		isNull.setNullFilter("areas", fields.getDateModify(), true);
		BmFilter valueOr = new BmFilter();
		// The empty third value adds no match, so codes 1 and 3 count 2.
		valueOr.setValueOrFilter("areas", fields.findBmField("area_code"), prefix + "1", prefix + "3", "");
		BmFilter valueOrOr = new BmFilter();
		valueOrOr.setValueOrFilter("areas", fields.findBmField("area_code"), prefix + "1", prefix + "2", prefix + "3");

		Object[][] expected = { { value, 1 }, { range, 2 }, { contains, 1 }, { notContains, 2 }, { in, 1 }, { notIn, 2 },
				{ dayMonth, 3 }, { otherMonth, 0 }, { isNull, 2 }, { valueOr, 2 }, { valueOrOr, 3 } };
		// Each filter is paired with codeContains on the prefix, and both the list size and the
		// count must equal the expected number.
		for (Object[] filterCount : expected) {
			ArrayList<BmFilter> filters = new ArrayList<BmFilter>(Arrays.asList(codeContains(prefix), (BmFilter) filterCount[0]));
			assertEquals("filter type " + ((BmFilter) filterCount[0]).getFilterType(), filterCount[1], pmArea.list(filters).size());
			assertEquals(filterCount[1], pmArea.count(filters, null, ""));
		}

		ArrayList<BmFilter> ours = new ArrayList<BmFilter>(Arrays.asList(codeContains(prefix)));
		ArrayList<BmSearchField> searchFields = new ArrayList<BmSearchField>(Arrays.asList(new BmSearchField(fields.findBmField("area_name"))));
		// VARCHAR values are stored with quotes turned to spaces (PmConn.insertParameter)
		assertEquals(0, pmArea.list(ours, searchFields, "o'es", null, -1, 10).size());
		assertEquals(west.getId(), pmArea.list(ours, searchFields, "o es", null, -1, 10).get(0).getId());
		// Search ignores case: O ES counts the same row that o es lists.
		assertEquals(1, pmArea.count(ours, searchFields, "O ES"));
		// The search text is bound as a parameter, so a backslash before a quote stays text
		assertEquals(0, pmArea.list(ours, searchFields, "o\\'es", null, -1, 10).size());
		assertEquals(0, pmArea.count(ours, searchFields, "o\\'es"));

		// Descending by name orders Sur, O Este, Norte, which is south, west, north.
		ArrayList<BmOrder> byName = new ArrayList<BmOrder>(Arrays.asList(new BmOrder("areas", fields.findBmField("area_name"), "DESC")));
		ArrayList<BmObject> all = pmArea.list(ours, null, "", byName, -1, 10);
		assertEquals(Arrays.asList(south.getId(), west.getId(), north.getId()), Arrays.asList(all.get(0).getId(), all.get(1).getId(), all.get(2).getId()));
		// Starting at 1 with one row gives the second row of that order, west, whose name shows
		// the quote turned into a space.
		ArrayList<BmObject> page = pmArea.list(ours, null, "", byName, 1, 1);
		assertEquals(1, page.size());
		assertEquals(west.getId(), page.get(0).getId());
		assertEquals("O Este", value(page.get(0), "area_name"));
		assertEquals("", page.get(0).getDateCreate().toString());
		assertFalse(all.get(1).getDateCreate().toString().equals(""));
	}

	@Test
	public void deleteDeleteByDeleteBatchAndUpdateBatch() throws SFException {
		String prefix = unique("D");
		PmArea pmArea = new PmArea(sFParams);
		BmoArea linked = area(prefix + "0", "Ligada");
		PmAreaRate pmAreaRate = new PmAreaRate(sFParams);
		BmoAreaRate rate = save(pmAreaRate, new BmoAreaRate(), "arrt_childid", "" + linked.getId(), "arrt_rate", "7");
		// An area that a rate still points to cannot be deleted; the error ends with the
		// linked-records message and the count stays 1.
		BmUpdateResult blocked = pmArea.delete(linked, new BmUpdateResult());
		assertTrue(blocked.getBmErrorList().toString(), blocked.getBmErrorList().get(0).endsWith("No se puede eliminar: existen registros ligados."));
		assertEquals(1, pmArea.count(codeContains(prefix + "0")));

		// deleteBy removes the rate by its child id and rate value, which frees the area for the
		// plain delete.
		pmAreaRate.deleteBy(rate, "arrt_childid", linked.getId(), "arrt_rate", 7, new BmUpdateResult());
		assertFalse(pmArea.delete(linked, new BmUpdateResult()).hasErrors());
		assertEquals(0, pmArea.count(codeContains(prefix + "0")));

		ArrayList<BmObject> batch = new ArrayList<BmObject>(Arrays.asList(area(prefix + "1", "Uno"), area(prefix + "2", "Dos")));
		// The update batch sets area_name to Lote on each listed record; deleteBatch later removes
		// both.
		pmArea.actionBatch(batch, new BmUpdateResult(), BmObject.ACTIONBATCH_UPDATE, new BmoArea().findBmField("area_name"), "Lote");
		ArrayList<BmObject> updated = pmArea.list(codeContains(prefix));
		assertEquals(2, updated.size());
		assertEquals("Lote", value(updated.get(0), "area_name"));
		assertEquals("Lote", value(updated.get(1), "area_name"));

		pmArea.deleteBatch(batch, new BmUpdateResult());
		assertEquals(0, pmArea.count(codeContains(prefix)));
	}

	@Test
	public void batchesGoOnPastARecordThatFails() throws SFException {
		String prefix = unique("B");
		PmArea pmArea = new PmArea(sFParams);
		BmoArea first = area(prefix + "1", "Uno"), second = area(prefix + "2", "Dos");
		ArrayList<BmObject> batch = new ArrayList<BmObject>(Arrays.asList(first, second));
		// The first record cannot take the second's unique code; the second is still saved
		BmUpdateResult updated = pmArea.actionBatch(batch, new BmUpdateResult(), BmObject.ACTIONBATCH_UPDATE, new BmoArea().findBmField("area_code"), prefix + "2");
		// Only the first record's update fails, so exactly one error is reported, and the second
		// still gets a modify date.
		assertEquals(updated.getBmErrorList().toString(), 1, updated.getBmErrorList().size());
		assertFalse(pmArea.get(second.getId()).getDateModify().toString().equals(""));

		// A rate linked to the first area blocks its delete, so the batch reports errors but still
		// deletes the second area, leaving one.
		save(new PmAreaRate(sFParams), new BmoAreaRate(), "arrt_childid", "" + first.getId(), "arrt_rate", "1");
		assertTrue(pmArea.deleteBatch(batch, new BmUpdateResult()).hasErrors());
		assertEquals(1, pmArea.count(codeContains(prefix)));
	}

	@Test
	public void auditedProgramLogsSaveAndDelete() throws SFException {
		SFParams userParams = newSFParams();
		// Separate params give the log a user id and a username to record.
		userParams.getLoginInfo().setUserId(5);
		userParams.getLoginInfo().getBmoUser().getCode().setValue("auditor");
		BmoProgram program;
		// The AREA program is fetched or created, then saved with prog_enableaudit 1, a value it
		// keeps after the test.
		try {
			program = (BmoProgram) new PmProgram(userParams).getBy("AREA", "prog_code");
		} catch (SFException e) {
			program = save(new PmProgram(userParams), new BmoProgram(), "prog_code", "AREA", "prog_name", "Areas", "prog_type", "P");
		}
		save(new PmProgram(userParams), program, "prog_enableaudit", "1");

		PmArea pmArea = new PmArea(userParams);
		BmoArea bmoArea = save(pmArea, new BmoArea(), "area_code", unique("AU"), "area_name", "Auditada");
		pmArea.delete(bmoArea, new BmUpdateResult());

		BmFilter byRecord = new BmFilter();
		byRecord.setValueFilter("sflogs", new BmoSFLog().getRecordId(), bmoArea.getId());
		BmFilter byProgram = new BmFilter();
		byProgram.setValueFilter("sflogs", new BmoSFLog().getProgramId(), program.getId());
		// Logs are narrowed to this area's id and the program, so the insert and the delete are
		// the only two, with the insert expected first.
		ArrayList<BmObject> logs = new PmSFLog(userParams).list(new ArrayList<BmFilter>(Arrays.asList(byRecord, byProgram)));
		assertEquals(2, logs.size());
		BmoSFLog insert = (BmoSFLog) logs.get(0);
		assertEquals("I", insert.getAction().toString());
		assertEquals("D", logs.get(1).findBmField("sflg_action").toString());
		// The insert log's header equals the area's list-box fields as text, and its data lists
		// each field as name = value.
		assertEquals(bmoArea.listBoxFieldsToString(), insert.getHeader().toString());
		assertTrue(insert.getData().toString().contains("area_name = Auditada"));
		assertEquals("auditor", insert.getUsername().toString());
		assertEquals(5, insert.getUserId().toInteger());
		assertEquals("AREA", insert.getBmoProgram().getCode().toString());
	}

	@Test
	public void flexListGivesOneFieldPerColumn() throws SFException {
		String code = unique("X");
		area(code, "Flex");
		// flexList runs the SQL as given and returns one object per row with one field per
		// selected column, found by column name.
		ArrayList<BmObject> rows = new PmFlex(sFParams).flexList("SELECT area_code, area_name FROM areas WHERE area_code = '" + code + "'");
		assertEquals(1, rows.size());
		assertEquals(2, rows.get(0).getFieldList().size());
		assertEquals("Flex", value(rows.get(0), "area_name"));

		// Computed columns and aliased tables are read under the same table.column labels
		rows = new PmFlex(sFParams).flexList("SELECT a.area_name, COUNT(*) AS total FROM areas a WHERE a.area_code = '" + code + "' GROUP BY a.area_name");
		assertEquals(1, rows.size());
		assertEquals("Flex", value(rows.get(0), "area_name"));
		// The COUNT column is read under its alias total, as the string 1.
		assertEquals("1", value(rows.get(0), "total"));
	}

	@Test
	public void connectionLimitsPagesAndReadsMetadataNullBooleansAndTimestampParameters() throws SFException, SQLException {
		SFParams pageParams = newSFParams();
		// A list page size of 2 caps the scrollable fetch, so only two of the three selected rows
		// come back.
		pageParams.setListPageSize("2");
		PmConn pmConn = new PmConn(pageParams);
		pmConn.open();
		try {
			pmConn.doScrollableFetch("SELECT 1 UNION SELECT 2 UNION SELECT 3");
			assertTrue(pmConn.next() && pmConn.next() && !pmConn.next());

			ResultSet columns = pmConn.getColumnsMetaData("areas");
			ArrayList<String> names = new ArrayList<String>();
			while (columns.next())
				names.add(columns.getString("COLUMN_NAME"));
			assertTrue(names.toString(), names.containsAll(Arrays.asList("area_areaid", "area_code", "area_name")));
			assertEquals("area_areaid", pmConn.getPrimaryKey("areas"));

			pmConn.doFetch("SELECT NULL AS b");
			assertTrue(pmConn.next());
			// A SQL NULL reads as false both by column name and by index.
			assertFalse(pmConn.getBoolean("b") || pmConn.getBoolean(1));

			BmField start = new BmoCronLog().getStartdate();
			start.setValue("2026-12-17 03:04");
			// The date-time field is bound as a parameter and cast back to text, which shows its
			// minutes kept and zero seconds added.
			pmConn.prepareStatement("SELECT CAST(? AS CHAR)");
			pmConn.insertParameter(1, start);
			pmConn.doFetch();
			assertTrue(pmConn.next());
			assertEquals("2026-12-17 03:04:00", pmConn.getString(1));
		} finally {
			pmConn.close();
		}
	}

	@Test
	public void concurrentNewKeysAreAllDifferent() throws Exception {
		String table = unique("KC");
		PmConn pmConn = new PmConn(sFParams);
		pmConn.open();
		// The KEYSGEN row starts at 0 under a table name no other test uses, so every key drawn
		// comes from this test.
		pmConn.doUpdate("INSERT INTO KEYSGEN (TABLENAME, KEYVALUE) VALUES ('" + table + "', 0)");
		pmConn.close();
		// A concurrent set, since four threads add at once; a duplicate key would leave it below
		// 200.
		Set<String> keys = ConcurrentHashMap.newKeySet();
		ExecutorService pool = Executors.newFixedThreadPool(4);
		ArrayList<Future<Object>> runs = new ArrayList<Future<Object>>();
		for (int i = 0; i < 4; i++)
			runs.add(pool.submit(() -> {
				// Each thread draws keys on its own PmConn, opened here and closed in finally.
				PmConn own = new PmConn(sFParams);
				own.open();
				try {
					for (int j = 0; j < 50; j++)
						keys.add(own.getNewKey(table));
				} finally {
					own.close();
				}
				return null;
			}));
		// get rethrows a worker's failure, so an error in any thread fails the test.
		for (Future<Object> run : runs)
			run.get();
		pool.shutdown();
		assertEquals(200, keys.size());
	}

	@Test
	public void newKeyAdvancesKeysGenAndDatesParseWithConfiguredFormats() throws SFException {
		String table = unique("K");
		PmConn pmConn = new PmConn(sFParams);
		pmConn.open();
		try {
			// Starting the row at 41 makes getNewKey return 42 and then 43; a table without a row
			// gives -1.
			pmConn.doUpdate("INSERT INTO KEYSGEN (TABLENAME, KEYVALUE) VALUES ('" + table + "', 41)");
			assertEquals("42", pmConn.getNewKey(table));
			assertEquals("43", pmConn.getNewKey(table));
			assertEquals("-1", pmConn.getNewKey(unique("NONE")));
			// Dates parse with the format patterns held in the params; a day-first string given to
			// the date-time parser throws SFPmException naming toTimestampSql.
			assertEquals("2026-12-17", pmConn.toDateSql(sFParams.getDateFormat(), "2026-12-17").toString());
			assertEquals("2026-12-17 08:30:00.0", pmConn.toTimestampSql(sFParams.getDateTimeFormat(), "2026-12-17 08:30").toString());
			try {
				pmConn.toTimestampSql(sFParams.getDateTimeFormat(), "17/12/2026");
				fail();
			} catch (SFPmException e) {
				assertTrue(e.toString().contains("toTimestampSql"));
			}
		} finally {
			pmConn.close();
		}
	}
}

package com.calsatix.server;

import static org.junit.Assert.assertFalse;

import com.calsatix.shared.BmObject;
import com.calsatix.shared.BmUpdateResult;
import com.calsatix.shared.SFException;
import com.calsatix.shared.SFParams;
import com.calsatix.shared.sf.BmoCompany;
import com.calsatix.shared.sf.BmoUser;
import com.calsatix.server.sf.PmCompany;
import com.calsatix.server.sf.PmUser;

import org.junit.BeforeClass;

/**
 * Tests on the MariaDB database that the shipped web.xml names, with SFParams built as CronBatch
 * builds them. Records get unique codes, so runs do not collide.
 */
public abstract class DbTestCase {
	protected static SFParams sFParams;

	@BeforeClass
	public static void createSFParams() throws SFException {
		sFParams = newSFParams();
	}

	protected static SFParams newSFParams() throws SFException {
		return SFServerUtil.createSFParamsFromXML("src/main/webapp/WEB-INF/web.xml");
	}

	protected static String unique(String prefix) {
		return prefix + Long.toString(System.nanoTime(), 36).toUpperCase();
	}

	// Sets the named fields (name, value, name, value...) and saves the record, which must pass
	protected static <T extends BmObject> T save(PmObject pmObject, T bmObject, String... values) throws SFException {
		for (int i = 0; i < values.length; i += 2)
			bmObject.findBmField(values[i]).setValue(values[i + 1]);
		BmUpdateResult bmUpdateResult = pmObject.save(bmObject, new BmUpdateResult());
		assertFalse(bmUpdateResult.getBmErrorList() + " " + bmUpdateResult.getMsg(),
				bmUpdateResult.hasErrors() || !bmUpdateResult.getMsg().equals(""));
		return bmObject;
	}

	// A user with code, email code@calsatix.example and the given fields; the password is confirmed
	protected static BmoUser user(String code, String... values) throws SFException {
		BmoUser bmoUser = new BmoUser();
		for (int i = 0; i < values.length; i += 2)
			bmoUser.findBmField(values[i]).setValue(values[i + 1]);
		bmoUser.getPasswordConf().setValue(bmoUser.getPassword().toString());
		return save(new PmUser(sFParams), bmoUser, "user_code", code, "user_email", code + "@calsatix.example", "user_firstname", code);
	}

	// Companies are few (the config's maximum), so tests share them by name
	protected static BmoCompany company(String name) throws SFException {
		try {
			return (BmoCompany) new PmCompany(sFParams).getBy(name, "comp_name");
		} catch (SFException e) {
			return save(new PmCompany(sFParams), new BmoCompany(), "comp_name", name);
		}
	}
}

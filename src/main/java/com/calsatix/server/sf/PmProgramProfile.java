/*
 * Stores and reads the permission flags (menu, read, write, delete, print, all data) that a
 * profile has on a program, and merges those flags across all of a user's profiles. Saving a
 * record first loads its program and profile, rejects a second record for the same program/profile
 * pair, clears every other flag when read is off, saves it, and then copies the flags to the
 * program's component programs for the same profile. Reading joins programs, menus and profiles so
 * that populate can build the nested program and profile objects from one row. Deleting removes
 * the record's special accesses, then its component records, then the record itself. The field
 * bmoProgramProfile is reassigned by save, delete and action, so it holds whatever object was
 * handled last.
 */
package com.calsatix.server.sf;

import com.calsatix.server.PmConn;
import com.calsatix.server.PmJoin;
import com.calsatix.server.PmObject;
import com.calsatix.shared.BmFilter;
import com.calsatix.shared.BmObject;
import com.calsatix.shared.BmUpdateResult;
import com.calsatix.shared.SFException;
import com.calsatix.shared.SFParams;
import com.calsatix.shared.SFPmException;
import com.calsatix.shared.sf.BmoProfile;
import com.calsatix.shared.sf.BmoProgram;
import com.calsatix.shared.sf.BmoProgramProfile;
import com.calsatix.shared.sf.BmoProgramProfileSpecial;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;

public class PmProgramProfile extends PmObject {

	/**
	 * Holds the object given to the base class as its object kind; save, delete and action later
	 * overwrite it with the object they handle.
	 */
	BmoProgramProfile bmoProgramProfile;

	public PmProgramProfile(SFParams sFParams) throws SFPmException {
		super(sFParams);
		bmoProgramProfile = new BmoProgramProfile();
		this.setBmObject(bmoProgramProfile);
		// The third join goes through the joined program to its menu, so rows read through this
		// class also carry the menu columns of the program.
		this.setJoinList(new ArrayList<PmJoin>(Arrays.asList(
			new PmJoin(bmoProgramProfile.getProfileId(), bmoProgramProfile.getBmoProfile()),
			new PmJoin(bmoProgramProfile.getProgramId(), bmoProgramProfile.getBmoProgram()),
			new PmJoin(bmoProgramProfile.getBmoProgram().getMenuId(), bmoProgramProfile.getBmoProgram().getBmoMenu()))));
		
	}

	@Override
	public BmObject populate(PmConn pmConn) throws SFException {
		// Fills the flat fields from the current row; the nested objects are built below only when
		// their joined id column is set.
		BmoProgramProfile bmoProgramProfile = (BmoProgramProfile)autoPopulate(pmConn, new BmoProgramProfile());
		BmoProgram bmoProgram = new BmoProgram();
		// A program id of zero or less means the left join found no program, so an empty
		// BmoProgram is set and callers still get a non-null object.
		if (pmConn.getInt(bmoProgram.getIdFieldName()) > 0) 
			bmoProgramProfile.setBmoProgram((BmoProgram)new PmProgram(getSFParams()).populate(pmConn));
		else 
			bmoProgramProfile.setBmoProgram(bmoProgram);
		BmoProfile bmoProfile = new BmoProfile();
		// Same rule for the profile: a positive joined profile id builds it from the row,
		// otherwise an empty BmoProfile is set.
		if (pmConn.getInt(bmoProfile.getIdFieldName()) > 0)
			bmoProgramProfile.setBmoProfile((BmoProfile)new PmProfile(getSFParams()).populate(pmConn));
		else
			bmoProgramProfile.setBmoProfile(bmoProfile);
		return bmoProgramProfile;
	}

	@Override
	public BmUpdateResult save(PmConn pmConn, BmObject bmObject, BmUpdateResult bmUpdateResult) throws SFException {
		// Loads the program and profile named by the ids so that the type check and the component
		// update below can use them.
		bmoProgramProfile = (BmoProgramProfile)bmObject;
		
		// First check that Uniqueness keys (PROGRAMID,PROFILEID) is correct
		PmProgram pmProgram = new PmProgram(getSFParams());
		BmoProgram bmoProgram = (BmoProgram)pmProgram.get(pmConn, bmoProgramProfile.getProgramId().toInteger());
		bmoProgramProfile.setBmoProgram(bmoProgram);
		PmProfile pmProfile = new PmProfile(getSFParams());
		BmoProfile bmoProfile = (BmoProfile)pmProfile.get(pmConn, bmoProgramProfile.getProfileId().toInteger());
		bmoProgramProfile.setBmoProfile(bmoProfile);
		
		//Find the Original Object so we can compare changes
		BmoProgramProfile bmoPreviousProgramProfile = new BmoProgramProfile();
		// An existing record is reloaded as it is stored, so updateSingleComponent can tell which
		// flags this save changes; a new record is only checked for a duplicate program/profile
		// pair.
		if (bmoProgramProfile.getId() > 0)
			bmoPreviousProgramProfile = (BmoProgramProfile)this.get(bmoProgramProfile.getId());
		else if (findComponentProfile(pmConn, bmoProgram.getId(), bmoProfile.getId()) > 0)
			bmUpdateResult.addError(bmoProgramProfile.getProgramId().getName(), "El Permiso de Perfil/Programa ya existe.");

		//When turning off the read access we set others to false
		if (!bmoProgramProfile.getRead().toBoolean()) {
			// Example: read false with write and print true is saved with all six flags false, so
			// no record grants any other right without read.
			bmoProgramProfile.getMenu().setValue(false);
			bmoProgramProfile.getWrite().setValue(false);
			bmoProgramProfile.getDelete().setValue(false);
			bmoProgramProfile.getPrint().setValue(false);
			bmoProgramProfile.getAllData().setValue(false);
		}
		
		//First Save or Update of ProgramProfile ROOT Object
		super.save(pmConn, bmoProgramProfile, bmUpdateResult);

		//Propagate the changes to the profiles of the component programs (Trigger Simulation)
		if (bmoProgram.getType().equals(BmoProgram.TYPE_PROGRAM)) 
			updateComponents(pmConn, bmoProgramProfile, bmoPreviousProgramProfile, bmUpdateResult);
		
		//If Success on all operation, save Root Object
		if (!bmUpdateResult.hasErrors()) 
			super.save(pmConn, bmoProgramProfile, bmUpdateResult);
		return bmUpdateResult;
	}

	/**
	 * Lists every program whose parent id is this record's program id and updates or creates the
	 * matching record for each, with the same profile.
	 */
	public void updateComponents(PmConn pmConn, BmoProgramProfile bmoProgramProfile, BmoProgramProfile bmoPreviousProgramProfile, BmUpdateResult bmUpdateResult) throws SFException {

		PmProgram pmProgram = new PmProgram(getSFParams());
		BmoProgram bmoProgram = new BmoProgram();
		BmFilter filterByProgram = new BmFilter();
		filterByProgram.setValueFilter(bmoProgram.getKind(), bmoProgram.getParentId(), bmoProgramProfile.getProgramId().toInteger());
		Iterator<BmObject> componentIterator = pmProgram.list(pmConn, filterByProgram).iterator();
		while (componentIterator.hasNext()) {
			BmoProgram bmoProgramComponent = (BmoProgram)componentIterator.next();
			updateSingleComponent(pmConn, bmoProgramProfile, bmoPreviousProgramProfile, bmoProgramComponent, bmUpdateResult);
		}
	}
	
	/**
	 * For a component that already has a record under the same profile, only the flags that differ
	 * between the new and the previous parent record are copied, so flags set directly on the
	 * component survive. Example: the parent changes only write from false to true, so the child
	 * gets write true and keeps its own menu, read, delete, print and all-data values. A component
	 * with no record gets a new one with all six flags copied from the parent.
	 */
	private void updateSingleComponent(PmConn pmConn, BmoProgramProfile bmoProgramProfile, BmoProgramProfile bmoPreviousProgramProfile, BmoProgram bmoProgramComponent, BmUpdateResult bmUpdateResult) throws SFException {
		BmoProgramProfile bmoChildProgramProfile = new BmoProgramProfile();
		int programProfileId = findComponentProfile(pmConn, bmoProgramComponent.getId(), bmoProgramProfile.getProfileId().toInteger());
		if (programProfileId > 0) { //Existing component profile: copy only the changed flags
			bmoChildProgramProfile = (BmoProgramProfile)get(pmConn, programProfileId);
			// The ids are set again so the saved child always points to this component and to the
			// parent's profile.
			bmoChildProgramProfile.getProgramId().setValue(bmoProgramComponent.getId());
			bmoChildProgramProfile.getProfileId().setValue(bmoProgramProfile.getProfileId().toInteger());
			
			if (bmoProgramProfile.getMenu().toBoolean() != bmoPreviousProgramProfile.getMenu().toBoolean()) 
				bmoChildProgramProfile.getMenu().setValue(bmoProgramProfile.getMenu().toBoolean());

			if (bmoProgramProfile.getRead().toBoolean() != bmoPreviousProgramProfile.getRead().toBoolean()) 
				bmoChildProgramProfile.getRead().setValue(bmoProgramProfile.getRead().toBoolean());
		
			if (bmoProgramProfile.getWrite().toBoolean() != bmoPreviousProgramProfile.getWrite().toBoolean()) 
				bmoChildProgramProfile.getWrite().setValue(bmoProgramProfile.getWrite().toBoolean());
		
			if (bmoProgramProfile.getDelete().toBoolean() != bmoPreviousProgramProfile.getDelete().toBoolean()) 
				bmoChildProgramProfile.getDelete().setValue(bmoProgramProfile.getDelete().toBoolean());
		
			if (bmoProgramProfile.getPrint().toBoolean() != bmoPreviousProgramProfile.getPrint().toBoolean()) 
				bmoChildProgramProfile.getPrint().setValue(bmoProgramProfile.getPrint().toBoolean());

			if (bmoProgramProfile.getAllData().toBoolean() != bmoPreviousProgramProfile.getAllData().toBoolean()) 
				bmoChildProgramProfile.getAllData().setValue(bmoProgramProfile.getAllData().toBoolean());
			
		} else {
			bmoChildProgramProfile.getProgramId().setValue(bmoProgramComponent.getId());
			bmoChildProgramProfile.getProfileId().setValue(bmoProgramProfile.getProfileId().toInteger());
			bmoChildProgramProfile.getMenu().setValue(bmoProgramProfile.getMenu().toBoolean());
			bmoChildProgramProfile.getRead().setValue(bmoProgramProfile.getRead().toBoolean());
			bmoChildProgramProfile.getWrite().setValue(bmoProgramProfile.getWrite().toBoolean());
			bmoChildProgramProfile.getDelete().setValue(bmoProgramProfile.getDelete().toBoolean());
			bmoChildProgramProfile.getPrint().setValue(bmoProgramProfile.getPrint().toBoolean());
			bmoChildProgramProfile.getAllData().setValue(bmoProgramProfile.getAllData().toBoolean());
		} 
		
		//Since this is a subpart of the trigger we have to use SAVESIMPLE to avoid recursion on Components/COMPONENTS...
		super.saveSimple(pmConn, bmoChildProgramProfile, bmUpdateResult);
	}

	/**
	 * Returns the id of the first record for the given program and profile, or -1 when there is
	 * none; save and updateSingleComponent treat any value above zero as found.
	 */
	private int findComponentProfile(PmConn pmConn, int programComponentId, int profileId) throws SFException {
		
		String sql = "SELECT * FROM programprofiles " +
				" WHERE pgpf_programid = " + programComponentId + 
				" AND pgpf_profileid = " + profileId;
		printDevLog(sql);
		pmConn.doFetch(sql);
		if (pmConn.next()) {
			return pmConn.getInt("pgpf_programprofileid");
		}
		return -1;	
  }
	
	
	/**
	 * Collects every record of every profile the user belongs to, merged by program code, so a
	 * program reached through several profiles gets one entry.
	 */
	public HashMap <String, BmoProgramProfile> getUserAccessList(int userId) throws SFException {
		
		// Opens its own connection and closes it in finally, so the caller needs no open PmConn;
		// SFPmException is rethrown as SFException carrying the class and method name.
		PmConn pmConn = new PmConn(getSFParams());
		BmoProgramProfile bmoProgramProfile;
		HashMap<String, BmoProgramProfile> accessList = new HashMap<String, BmoProgramProfile>();
		
		try {
			pmConn.open();
			String sql = "SELECT * FROM " + formatKind("programprofiles") + " " +
					" LEFT JOIN " + formatKind("programs") + " ON (pgpf_programid = prog_programid) " +
					" LEFT JOIN " + formatKind("menus") + " ON (prog_menuid = menu_menuid) " +
					" LEFT JOIN " + formatKind("profiles") + " ON (pgpf_profileid = prof_profileid) " +					
					" WHERE pgpf_profileid IN " +
					" ( " +
					" SELECT pfus_profileid FROM " + formatKind("profileusers") + " " +
					" LEFT JOIN " + formatKind("users") + " ON (pfus_userid = user_userid) " +
					" WHERE user_userid = " + userId + " " +
					" ) ";
			pmConn.doFetch(sql);
			while (pmConn.next()) {
				// populate builds the nested program from the joined columns; putAccess needs its
				// code as the map key.
				bmoProgramProfile = (BmoProgramProfile)populate(pmConn);
				putAccess(accessList, bmoProgramProfile);
			}
			return accessList;
		} catch (SFPmException sfpe) {
			throw new SFException(this.getClass().getName() + "-getUserAccessList(): " + sfpe.toString());
		} finally {
			pmConn.close();
		}
	}

	/**
	 * Merges by logical OR: when the program code is already in the map, the new record gets every
	 * flag that either record has set, and then replaces the old entry. Example: one profile
	 * grants read only and another grants read and write, so the stored entry has read and write
	 * true. Fields other than the six flags come from the record put last.
	 */
	private void putAccess(HashMap<String, BmoProgramProfile> accessList, BmoProgramProfile current) throws SFException {
		BmoProgramProfile existing = accessList.get(current.getBmoProgram().getCode().toString());
		if (existing != null) {
			if (existing.getRead().toBoolean() || current.getRead().toBoolean())
				current.getRead().setValue(true);
			if (existing.getMenu().toBoolean() || current.getMenu().toBoolean())
				current.getMenu().setValue(true);
			if (existing.getWrite().toBoolean() || current.getWrite().toBoolean())
				current.getWrite().setValue(true);
			if (existing.getDelete().toBoolean() || current.getDelete().toBoolean())
				current.getDelete().setValue(true);
			if (existing.getPrint().toBoolean() || current.getPrint().toBoolean())
				current.getPrint().setValue(true);
			if (existing.getAllData().toBoolean() || current.getAllData().toBoolean())
				current.getAllData().setValue(true);
		}
		accessList.put(current.getBmoProgram().getCode().toString(), current);
	}
	
	@Override
	public BmUpdateResult action(BmObject bmObject, BmUpdateResult bmUpdateResult, String action, String value) throws SFException {
		
		// With ACTION_CHECKACCESS, value is taken as the program code and the object's id as the
		// user id; the merged access is returned as the result object. Any other action returns
		// the result unchanged.
		if (action.equals(BmoProgramProfile.ACTION_CHECKACCESS)) {
			bmoProgramProfile = checkProgramAccess(value, bmObject.getId());
			bmUpdateResult.setBmObject(bmoProgramProfile);
		}
		
		return bmUpdateResult;
	}

	/**
	 * Works like getUserAccessList limited to one program, which is found by its code before the
	 * query runs.
	 */
	private BmoProgramProfile checkProgramAccess(String programCode, int userId) throws SFException {
		PmConn pmConn = new PmConn(getSFParams());
		BmoProgramProfile bmoProgramProfile;
		HashMap<String, BmoProgramProfile> accessList = new HashMap<String, BmoProgramProfile>();
		BmoProgramProfile bmoProgramProfileResult = new BmoProgramProfile();
		BmoProgram bmoProgram = new BmoProgram();
		PmProgram pmProgram = new PmProgram(getSFParams());
		bmoProgram = (BmoProgram)pmProgram.getBy(programCode, bmoProgram.getCode().getName());
		
		try {
			pmConn.open();
			String sql = "SELECT * FROM " + formatKind("programprofiles") +
					" LEFT JOIN " + formatKind("programs") + " ON (pgpf_programid = prog_programid) " +
					" LEFT JOIN " + formatKind("menus") + " ON (prog_menuid = menu_menuid) " +
					" LEFT JOIN " + formatKind("profiles") + " ON (pgpf_profileid = prof_profileid) " +
					" WHERE pgpf_profileid IN " +
					" ( " +
					" SELECT pfus_profileid FROM " + formatKind("profileusers")+
					" LEFT JOIN " + formatKind("users") + " ON (pfus_userid = user_userid) " +
					" WHERE user_userid = " + userId + " ) " +
					" AND pgpf_programid = " + bmoProgram.getId();
			pmConn.doFetch(sql);
			printDevLog("SQL: "+ sql);
			while (pmConn.next()) {
				bmoProgramProfile = (BmoProgramProfile)populate(pmConn);
				putAccess(accessList, bmoProgramProfile);
				// Takes the program code from the row so the map lookup below uses the code as
				// stored.
				programCode = pmConn.getString(bmoProgramProfileResult.getBmoProgram().getCode().getName());
			}
			
			// When the user has no record for the program the map is empty and HashMap.get gives
			// null, so the result object may be null.
			bmoProgramProfileResult = accessList.get(programCode);
							
			return bmoProgramProfileResult;
			
		} catch (SFPmException sfpe) {
			throw new SFException(this.getClass().getName() + "-checkProgramAccess(): " + sfpe.toString());
		} finally {
			pmConn.close();
		}
	}

	
	@Override
	public BmUpdateResult delete(PmConn pmConn, BmObject bmObject, BmUpdateResult bmUpdateResult) throws SFException {
		// The passed object must carry its loaded program, because the component filter below
		// reads that program's id.
		bmoProgramProfile = (BmoProgramProfile)bmObject;
		
		// First Delete any Special Access assigned to Program Profile
		PmProgramProfileSpecial pmProgramProfileSpecial= new PmProgramProfileSpecial(getSFParams());
		BmoProgramProfileSpecial bmoProgramProfileSpecial= new BmoProgramProfileSpecial();
		BmFilter filterSpecialAccessByProgramProfile = new BmFilter();
		filterSpecialAccessByProgramProfile.setValueFilter(bmoProgramProfileSpecial.getKind(), bmoProgramProfileSpecial.getProgramProfileId(),
				bmoProgramProfile.getId());
		ListIterator<BmObject> programProfileSpecialAccessList = pmProgramProfileSpecial.list(pmConn, filterSpecialAccessByProgramProfile).listIterator();
		while (programProfileSpecialAccessList.hasNext()) {
			BmoProgramProfileSpecial bmoCurrentProgramProfileSpecial = (BmoProgramProfileSpecial)programProfileSpecialAccessList.next();
			pmProgramProfileSpecial.delete(pmConn, bmoCurrentProgramProfileSpecial, bmUpdateResult);
		}

		// Second Delete the program profiles of the Components
		ArrayList<BmFilter> filterList = new ArrayList<BmFilter>();
		BmFilter filterByParentProgram = new BmFilter();		
		// Delete component that refers the deleting BmoProgram
		filterByParentProgram.setValueFilter(bmoProgramProfile.getKind(), bmoProgramProfile.getBmoProgram().getParentId(), bmoProgramProfile.getBmoProgram().getId());
		filterList.add(filterByParentProgram);
		// Same Profile
		BmFilter filterByProfile = new BmFilter();
		filterByProfile.setValueFilter(bmoProgramProfile.getKind(), bmoProgramProfile.getProfileId(), bmoProgramProfile.getProfileId().toInteger());
		filterList.add(filterByProfile);
		Iterator<BmObject> childIterator = list(pmConn, filterList).iterator();
		while (childIterator.hasNext()) {
			BmoProgramProfile bmoChildProgramProfile = (BmoProgramProfile)childIterator.next();
			// super.delete is used for the components so this override does not run again for each
			// child, which would remove their special accesses and their own components.
			super.delete(pmConn, bmoChildProgramProfile, bmUpdateResult);
		}

		// Third Delete the Program Profile itself
		super.delete(pmConn, bmoProgramProfile, bmUpdateResult);
		return bmUpdateResult;
	}	

}

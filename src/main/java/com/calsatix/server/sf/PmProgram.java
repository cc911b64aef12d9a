package com.calsatix.server.sf;

import com.calsatix.server.PmConn;
import com.calsatix.server.PmJoin;
import com.calsatix.server.PmObject;
import com.calsatix.shared.BmFilter;
import com.calsatix.shared.BmObject;
import com.calsatix.shared.BmOrder;
import com.calsatix.shared.BmUpdateResult;
import com.calsatix.shared.SFException;
import com.calsatix.shared.SFParams;
import com.calsatix.shared.SFPmException;
import com.calsatix.shared.sf.BmoMenu;
import com.calsatix.shared.sf.BmoProgram;
import com.calsatix.shared.sf.BmoProgramProfile;
import com.calsatix.shared.sf.BmoProgramSpecial;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.ListIterator;

/**
 * Menu Programs: (Names of buttons to press) Persitence Manager for "ProgramS", 
 * the components of menu and their restrictions for some profiles
 */
public class PmProgram extends PmObject{
	/* SysFactory base object */
	BmoProgram bmoProgram = new BmoProgram();

	/**
	 * Constructor de PmProgram:
	 * 		1.- Inicializa los campos del modelo
	 * 		2.- Prepara Join para campos donde hay llaves foraneas
	 * @param sFParams. Parametros base para todos los objetos.
	 * @throws SFPmException 
	 */
	public PmProgram(SFParams sFParams) throws SFPmException {
		super(sFParams);
		setBmObject(bmoProgram);
		setJoinList(new ArrayList<PmJoin>(Arrays.asList(
				//Menu
				new PmJoin(bmoProgram.getMenuId(), bmoProgram.getBmoMenu())
						)));
	}
	
	@Override
	public BmObject populate(PmConn pmConn) throws SFException {
		//Invoke PmObject.populate() to populate Program object
		bmoProgram = (BmoProgram) autoPopulate(pmConn, new BmoProgram());
		/* Invoke Menu PMs's populate() to populate them and assign result
		 * bmObjects to self bmObject. Invokes populate() from PmMenu
		 */
		BmoMenu bmoMenu = new BmoMenu();
		// A menu id of zero gives an empty BmoMenu, so this method never leaves the menu null. The
		// populated program also replaces the bmoProgram field.
		if (pmConn.getInt(bmoMenu.getIdFieldName()) > 0)
			bmoProgram.setBmoMenu((BmoMenu)new PmMenu(getSFParams()).populate(pmConn));
		else
			//Empty bmo
			bmoProgram.setBmoMenu(bmoMenu);
		return bmoProgram;
	}
	
	@Override
	public BmUpdateResult save(PmConn pmConn
			, BmObject bmObject
			, BmUpdateResult bmUpdateResult) throws SFException {
		// The first save writes the record as sent. The index and parent changes below are written
		// only by the second save, which runs only when no error was recorded.
		bmoProgram = (BmoProgram)bmObject;
		//Invoke PmObject.save() to save!
		super.save(pmConn, bmoProgram, bmUpdateResult);
		//El campo index es para seleccion de componentes
		if (bmoProgram.getType().equals(BmoProgram.TYPE_PROGRAM)) {			/* Programs don't have a father */
			// A program's index is just its own code.
			bmoProgram.getIndex().setValue(bmoProgram.getCode().toString());
			//Los programs no tienen padre
			bmoProgram.getParentId().setValue(null);
		} else if (bmoProgram.getParentId().toInteger() > 0){
			//Componentes: Piramidalidad
			PmProgram pmParentProgram = new PmProgram(getSFParams());
			// The parent is read only for its code. Parent code "ADM" and own code "USR" give
			// index "ADM-USR". The parent's own index is not used, so only one level of parent
			// code is included.
			BmoProgram bmoParentProgram = (BmoProgram)pmParentProgram.get(pmConn, bmoProgram.getParentId().toInteger());
			//Salva el Index piramidal: codigo del padre y codigo propio
			bmoProgram.getIndex().setValue(bmoParentProgram.getCode().toString() + "-" + bmoProgram.getCode().toString());
		} else {
			// Reached by a component whose parent id is zero or below. The error skips the second
			// save.
			bmUpdateResult.addError(bmoProgram.getParentId().getName()
					, "Es Componente: debe seleccionar su Programa");
		}
		if (!bmUpdateResult.hasErrors()) {
			super.save(pmConn, bmoProgram, bmUpdateResult);
		}
		return bmUpdateResult;
	}
	
	 public LinkedHashMap<String,BmoProgram> getProgramList() throws SFException {
		LinkedHashMap<String,BmoProgram> programsList = new LinkedHashMap<String,BmoProgram>();
		// Sorted by the menu's index, then by the program's position within its menu. The
		// LinkedHashMap below keeps that order.
		ArrayList <BmOrder> orderFields = new ArrayList<BmOrder>(Arrays.asList(
				new BmOrder(bmoProgram.getKind(), bmoProgram.getBmoMenu().getIndex(), "ASC"),
				new BmOrder(bmoProgram.getKind(), bmoProgram.getMenuIndex(), "ASC")
				));
		Iterator<BmObject> iterator = list(null, "", orderFields).iterator();
		while(iterator.hasNext()) {
			BmoProgram bmoProgram = (BmoProgram)iterator.next();
			// Keyed by code: a later program with a repeated code replaces the earlier value but
			// keeps the first position.
			programsList.put(bmoProgram.getCode().toString(), bmoProgram);
		}
		return programsList;
	}
	
	@Override
	public BmUpdateResult delete(PmConn pmConn
			, BmObject bmObject
			, BmUpdateResult bmUpdateResult) throws SFException {
		// Special and profile access rows are deleted before the program, so none are left
		// pointing at a removed program. All deletes share pmConn and bmUpdateResult, so their
		// errors gather in one result.
		bmoProgram = (BmoProgram)bmObject;
		
		//Delete ProgramSpecial relationships
		PmProgramSpecial pmProgramSpecial = new PmProgramSpecial(getSFParams());
		BmoProgramSpecial bmoProgramSpecial = new BmoProgramSpecial();
		BmFilter filterSpecialByProgram =  new BmFilter();
		filterSpecialByProgram.setValueFilter(bmoProgramSpecial.getKind(), 
											  bmoProgramSpecial.getProgramId(), 
											  bmoProgram.getId());
		ListIterator<BmObject> programSpecialList =  pmProgramSpecial.list(pmConn, filterSpecialByProgram).listIterator();
		while (programSpecialList.hasNext()) {
			BmoProgramSpecial bmoCurrentProgramSpecial = (BmoProgramSpecial)programSpecialList.next();
			pmProgramSpecial.delete(pmConn, bmoCurrentProgramSpecial, bmUpdateResult);
		}
		
		//Delete ProgramProfile relationships
		PmProgramProfile pmProgramProfile = new PmProgramProfile(getSFParams());
		BmoProgramProfile bmoProgramProfile = new BmoProgramProfile();
		BmFilter filterProfileAccessByProgram = new BmFilter();
		filterProfileAccessByProgram.setValueFilter(
				bmoProgramProfile.getKind(), bmoProgramProfile.getProgramId(), bmoProgram.getId());
		ListIterator<BmObject> programProfileList =  pmProgramProfile.list(pmConn, filterProfileAccessByProgram).listIterator();
		while (programProfileList.hasNext()) {
			BmoProgramProfile bmoCurrentProgramProfile = (BmoProgramProfile)programProfileList.next();
			pmProgramProfile.delete(pmConn, bmoCurrentProgramProfile, bmUpdateResult);
		}
		
		//Delete the Program
		super.delete(pmConn, bmoProgram, bmUpdateResult);
		return bmUpdateResult;
	}
	
}

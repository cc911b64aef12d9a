/*
 * Maps user rows to and from the users table and enforces the rules around them. The constructor
 * registers a BmoUser template with joins to area and location, and populate rebuilds those nested
 * objects from the same joined row. getDisclosureFilters builds an SQL condition that limits
 * visible users to the logged-in user's reporting chain and the selected company. save checks the
 * password and the active-user limit before persisting, then ensures a usercompanies link exists.
 * delete runs only for inactive users and first removes their email, phone, date, address, social,
 * relative, contact and profile rows. getIdByEmail, login, googleLogin and setGoogleId open and
 * close their own connection instead of taking one from the caller.
 */
package com.calsatix.server.sf;

import com.calsatix.server.DESPassword;
import com.calsatix.server.PmConn;
import com.calsatix.server.PmJoin;
import com.calsatix.server.PmObject;
import com.calsatix.server.SFServerUtil;
import com.calsatix.shared.BmFilter;
import com.calsatix.shared.BmObject;
import com.calsatix.shared.BmUpdateResult;
import com.calsatix.shared.LoginInfo;
import com.calsatix.shared.SFException;
import com.calsatix.shared.SFLoginException;
import com.calsatix.shared.SFParams;
import com.calsatix.shared.SFPmException;
import com.calsatix.shared.sf.BmoArea;
import com.calsatix.shared.sf.BmoLocation;
import com.calsatix.shared.sf.BmoProfileUser;
import com.calsatix.shared.sf.BmoUser;
import com.calsatix.shared.sf.BmoUserAddress;
import com.calsatix.shared.sf.BmoUserCompany;
import com.calsatix.shared.sf.BmoUserContact;
import com.calsatix.shared.sf.BmoUserDate;
import com.calsatix.shared.sf.BmoUserEmail;
import com.calsatix.shared.sf.BmoUserPhone;
import com.calsatix.shared.sf.BmoUserRelative;
import com.calsatix.shared.sf.BmoUserSocial;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.ListIterator;

public class PmUser extends PmObject {
	/**
	 * Template object handed to the base class; save and delete reassign it to the object they
	 * receive, so later calls on the same instance, such as getDisclosureFilters reading its
	 * program code, see that object.
	 */
	BmoUser bmoUser = new BmoUser();
	
	public PmUser(SFParams sFParams) throws SFPmException{
		super(sFParams);
		
		setBmObject(bmoUser);
		
		// Area and location are joined on the user's foreign key fields so that populate can read
		// their columns from the same result row.
		setJoinList(new ArrayList<PmJoin>(Arrays.asList(
				new PmJoin(bmoUser.getAreaId(), bmoUser.getBmoArea()),
				new PmJoin(bmoUser.getLocationId(), bmoUser.getBmoLocation())
			)));
	}

	@Override
	public BmObject populate(PmConn pmConn) throws SFException {
		// This local shadows the field, so each populated row gets a fresh object and the template
		// is left untouched.
		BmoUser bmoUser = (BmoUser)autoPopulate(pmConn, new BmoUser());
		
		BmoArea bmoArea = new BmoArea();
		int areaId = pmConn.getInt(bmoArea.getIdFieldName());
		// An id of 0 or less takes the else branch, which attaches an empty BmoArea, so callers
		// always get a non-null area object.
		if (areaId > 0) {
			// PmArea receives the same connection, still on the current row, so it reads the
			// joined area columns rather than running a separate lookup.
			bmoArea = (BmoArea)new PmArea(getSFParams()).populate(pmConn);		
			bmoUser.setBmoArea(bmoArea);
        } else {
            bmoUser.setBmoArea(bmoArea);
        }

		BmoLocation bmoLocation = new BmoLocation();
		int locationId = pmConn.getInt(bmoLocation.getIdFieldName());
		// Same pattern as the area: a positive location id is populated through PmLocation from
		// the current row, and anything else gets an empty BmoLocation.
		if (locationId > 0) {
			bmoLocation = (BmoLocation)new PmLocation(getSFParams()).populate(pmConn);		
			bmoUser.setBmoLocation(bmoLocation);
        } else {
            bmoUser.setBmoLocation(bmoLocation);
        }

        return bmoUser;
	}
	
	/**
	 * Returns an SQL WHERE fragment over user_userid, or an empty string when neither data
	 * restriction nor a selected company applies.
	 */
	@Override
	public String getDisclosureFilters() {
		//valores iniciales para el filtro
		String filters = "";
		
		//generando filtros para restriccion de datos, se obtiene el usuario logeado y sus subordinados hasta el nivel 4
		if (getSFParams().restrictData(bmoUser.getProgramCode())) {
			//obteniendo id del usuario logeado
			int loggedUserId = getSFParams().getLoginInfo().getUserId();
			
			//generando el filtro
			filters =                 "( user_userid in ( select user_userid from " + formatKind("users") + " "; //seleccionando en tabla de usuarios
			filters = filters + 			" where ";
		    // The logged-in user always sees their own row; each following block adds one more
		    // level of the user_parentid chain below them.
		    filters = filters + 			" user_userid = " + loggedUserId ;//usuario logeado
		    filters = filters + 			" or user_userid in ( ";//subordinados de nivel 1
		    // Level n joins users to itself n times along user_parentid with u1 fixed to the
		    // logged user and selects the deepest alias. For example, if user 7 is the parent of
		    // 12 and 12 is the parent of 30, level 1 yields 12 and level 2 yields 30. Left joins
		    // give NULL where a chain ends, and NULL never matches in IN.
		    filters = filters + 			" 	select u2.user_userid from " + formatKind("users") + " u1 ";
			filters = filters + 			" left join " + formatKind("users") + " u2 on (u2.user_parentid = u1.user_userid) ";
		    filters = filters + 			" where u1.user_userid = " + loggedUserId ;
		    filters = filters + 		" ) ";
		    filters = filters + 		" or user_userid in ( ";//subordinados de nivel 2
		    filters = filters + 			" select u3.user_userid from " + formatKind("users") + " u1 ";
			filters = filters + 			" left join " + formatKind("users") + " u2 on (u2.user_parentid = u1.user_userid) ";
			filters = filters + 			" left join " + formatKind("users") + " u3 on (u3.user_parentid = u2.user_userid) ";
		    filters = filters + 			" where u1.user_userid = " + loggedUserId ;
		    filters = filters + 		" ) ";
		    filters = filters + 		" or user_userid in ( ";//subordinados de nivel 3
		    filters = filters + 			" select u4.user_userid from " + formatKind("users") + " u1 ";
			filters = filters + 			" left join " + formatKind("users") + " u2 on (u2.user_parentid = u1.user_userid) ";
			filters = filters + 			" left join " + formatKind("users") + " u3 on (u3.user_parentid = u2.user_userid) ";
			filters = filters + 			" left join " + formatKind("users") + " u4 on (u4.user_parentid = u3.user_userid) ";
		    filters = filters + 			" where u1.user_userid = " + loggedUserId ;
		    filters = filters + 		" ) ";
		    // This is the deepest level built, so users more than four levels below the logged
		    // user are not included.
		    filters = filters + 		" or user_userid in ( ";//subordinados de nivel 4
		    filters = filters + 			" select u5.user_userid from " + formatKind("users") + " u1 ";
			filters = filters + 			" left join " + formatKind("users") + " u2 on (u2.user_parentid = u1.user_userid) ";
			filters = filters + 			" left join " + formatKind("users") + " u3 on (u3.user_parentid = u2.user_userid) ";
			filters = filters + 			" left join " + formatKind("users") + " u4 on (u4.user_parentid = u3.user_userid) ";
			filters = filters + 			" left join " + formatKind("users") + " u5 on (u5.user_parentid = u4.user_userid) ";
		    filters = filters + 			" where u1.user_userid = " + loggedUserId ;
		    filters = filters + 		" ) ";
		    
			// Closes the outer subselect and the opening parenthesis of the whole restriction.
			filters = filters + 	") )";
		}
		
		// generado el filtro para mostrar por compania seleccionada
        if (getSFParams().getSelectedCompanyId() > 0) {
            // Joined with AND, so when both restrictions apply a user must be in the reporting
            // chain and also linked to the selected company.
            if (filters.length() > 0)
                filters += " AND ";

            // Keeps only users that have a usercompanies row for the selected company.
            filters += " user_userid IN (SELECT uscp_userid FROM " + formatKind("usercompanies") + " " +
                            "WHERE uscp_companyid = " + getSFParams().getSelectedCompanyId() + ")";
        }

        return filters;
	}
	
	@Override
    public BmUpdateResult save(PmConn pmConn, BmObject bmObject, BmUpdateResult bmUpdateResult) throws SFException {		    
        bmoUser = (BmoUser) bmObject;
        
        // An empty password skips validation; otherwise validatePassword returns an empty string
        // on success or an error message, which is attached to the password field.
        if (!bmoUser.getPassword().equals("")) {
            String pwdError = SFServerUtil.validatePassword(bmoUser.getPassword().toString(), bmoUser.getPasswordConf().toString());
            if (pwdError.length() > 0) {
                bmUpdateResult.addError(bmoUser.getPassword().getName(), pwdError);
            }
        }

        // Cuenta los usuarios activos e incluye el usuario actual si es nuevo
        if (bmoUser.getStatus().equals(BmoUser.STATUS_ACTIVE)) {
            // The count covers users already stored as active, so a new user (id 0 or less) is
            // added by hand. Example with a maximum of 10 and 10 active: a new active user counts
            // 11 and is rejected, while editing an existing active user stays at 10 and passes.
            int countActive = this.countActiveUsers(pmConn);
            if (bmoUser.getId() <= 0) {
                countActive++;
            }
            if (countActive > getSFParams().getBmoSFConfig().getMaxUsers().toInteger()) {
                bmUpdateResult.addError(bmoUser.getCode().getName(),
                        "Se alcanz\u00f3 el l\u00edmite de Usuarios Activos del Sistema ("
                                + getSFParams().getBmoSFConfig().getMaxUsers().toInteger() + ")");
            }
        }
        
        // Nothing is persisted when password or limit checks recorded errors.
        if (!bmUpdateResult.hasErrors()) {
            super.save(pmConn, bmoUser, bmUpdateResult);
        }

        // Tiene compania pero no existe en el registro de usercompanies
        if (bmoUser.getCompanyId().toInteger() > 0 && !userCompanyExists(pmConn, bmoUser.getId(), bmoUser.getCompanyId().toInteger())) {
            BmoUserCompany bmoUserCompany = new BmoUserCompany();
            bmoUserCompany.getUserId().setValue(bmoUser.getId());
            bmoUserCompany.getCompanyId().setValue(bmoUser.getCompanyId().toInteger());
            PmUserCompany pmUserCompany = new PmUserCompany(getSFParams());
            // The link is saved on the caller's connection and reports into the same
            // BmUpdateResult, so its errors also block the following save.
            pmUserCompany.save(pmConn, bmoUserCompany, bmUpdateResult);
        }

        if (!bmUpdateResult.hasErrors()) {
            super.save(pmConn, bmoUser, bmUpdateResult);
        }

        return bmUpdateResult;        
	}
	
    // Cuenta los usuarios con estatus activo
    private int countActiveUsers(PmConn pmConn) throws SFException {
        // Counts every active user in the table, not only those allowed by the disclosure filters;
        // the result stays 0 when the query returns no row.
        int active = 0;
        String sql = "SELECT COUNT(user_userid) as totalUsers FROM " + formatKind("users") + " "
                    + " WHERE user_status = '" + BmoUser.STATUS_ACTIVE + "'";
        pmConn.doFetch(sql);
        if(pmConn.next())
            active = pmConn.getInt("totalUsers");

        return active;
    }
	
    // Revisa si el usuario ya esta asignado a la compania
    private boolean userCompanyExists(PmConn pmConn, int userId, int companyId) throws SFException {

        // True when at least one usercompanies row links this user to this company.
        String sql = "";
        sql = "SELECT * FROM " + formatKind("usercompanies") + " " 
                + " WHERE uscp_userid = " + userId + " AND uscp_companyid = " + companyId;
        printDevLog("sql: " + sql);
        pmConn.doFetch(sql);
        return pmConn.next();
    }
    
    // Escapa comillas y diagonales invertidas de un valor usado dentro de una cadena SQL
    private String escapeSql(String value) {
        // Null passes through unchanged. Each backslash becomes two and each single quote becomes
        // two, so a\b'c becomes a\\b''c, keeping the value inside its quoted SQL literal.
        if (value == null)
            return null;
        return value.replace("\\", "\\\\").replace("'", "''");
    }
    
    // Obtiene el id del usuario activo con el email indicado
    public int getIdByEmail(String email) throws SFLoginException, SFException {
        // Matches the email exactly among active users and returns the first column of the first
        // matching row.
        int userId = 0;
        
        PmConn pmConn = new PmConn(getSFParams());
        pmConn.open();
        try {
            String sql = "SELECT user_userid FROM " + formatKind("users") + " "
                            + " WHERE user_email = '" + escapeSql(email) + "' "
                            + " AND user_status = '" + BmoUser.STATUS_ACTIVE + "'";
            pmConn.doFetch(sql);
            if (pmConn.next()) {
                userId = pmConn.getInt(1);
            } else {
                // No active user with that email is reported as a login exception rather than a 0
                // id; the finally block closes the connection on both paths.
                throw new SFLoginException("El Usuario " + email + " no se encuentra registrado/Activo en el Sistema.");
            }
        } finally {
            pmConn.close();
        }
        
        return userId;
    }    

	// Valida email y password del usuario
	public LoginInfo login(String email, String password) throws SFException {
	
		 // The password is encrypted with DESPassword and compared with the stored value, so
		 // stored passwords must use the same encryption; the email is compared case-insensitively
		 // through UPPER.
		 DESPassword desPassword = new DESPassword();
		 LoginInfo loginInfo = new LoginInfo();
		 PmConn pmConn = new PmConn(getSFParams());
		 pmConn.open();
		 try {
			 String sql = "SELECT * FROM " + formatKind("users") + " WHERE " 
			 				+ " UPPER(user_email) = UPPER('" + escapeSql(email) + "') "
			 				+ " AND user_password = '" + escapeSql(desPassword.encryptPassword(password)) + "'"
			 				+ " AND user_status = '" + BmoUser.STATUS_ACTIVE + "'";
			 
			 pmConn.doFetch(sql);
			 
			 // A match fills the id, the email as typed and user_firstname as nickname; no match
			 // returns a LoginInfo with loggedIn false instead of throwing.
			 if(pmConn.next()) {
				 loginInfo.setUserId(pmConn.getInt("user_userid"));
				 loginInfo.setEmailAddress(email);
				 loginInfo.setLoggedIn(true);
				 loginInfo.setNickname(pmConn.getString("user_firstname"));
			 } else {
				 loginInfo.setLoggedIn(false);
			 }
		 } finally {
			 pmConn.close();
		 }
		 return loginInfo;
	}
	
	public LoginInfo googleLogin(String googleId, String email) throws SFException {
		
		 LoginInfo loginInfo = new LoginInfo();
		 PmConn pmConn = new PmConn(getSFParams());
		 pmConn.open();
		 
		 
		 // Finds the active user by email alone, compared case-insensitively, and fills LoginInfo
		 // the same way login does.
		 String sql = "SELECT * FROM " + formatKind("users") + " WHERE " 
		 			    + " UPPER(user_email) = UPPER('" + escapeSql(email) + "')"
		 			    + " AND user_status = '" + BmoUser.STATUS_ACTIVE + "'";
		 			
		 
		 pmConn.doFetch(sql);
		 System.out.println(sql);
		 if(pmConn.next()) {
			 loginInfo.setUserId(pmConn.getInt("user_userid"));
			 loginInfo.setEmailAddress(email);
			 loginInfo.setLoggedIn(true);
			 loginInfo.setNickname(pmConn.getString("user_firstname"));
		 } else {
			 loginInfo.setLoggedIn(false);
		 }
		 
		 pmConn.close();
		 return loginInfo;
	}
	
	public void setGoogleId(int userId, String googleId) throws SFException {
		
		 PmConn pmConn = new PmConn(getSFParams());
		 pmConn.open();
		 
		 
		 // Writes the escaped Google id onto the user row with the given id, whatever that user's
		 // status.
		 String sql = "UPDATE " + formatKind("users") + " SET user_googleid = '" + escapeSql(googleId) +"' " 
		 				+ "WHERE user_userid = " + userId;
		 
		 pmConn.doUpdate(sql);
		
		 pmConn.close();
	}
    
	@Override
	public BmUpdateResult delete(PmConn pmConn, BmObject bmObject, BmUpdateResult bmUpdateResult) throws SFException {
		bmoUser = (BmoUser) bmObject;
		
		// Only inactive users can be deleted; an active user gets an error on the status field and
		// nothing is removed.
		if (bmoUser.getStatus().equals(BmoUser.STATUS_INACTIVE)) { 
			//List Emails 
			PmUserEmail pmUserEmail = new PmUserEmail(getSFParams());
			BmoUserEmail bmoUserEmail = new BmoUserEmail();
			// Each dependent type uses a filter on its own kind, matching its userId field to this
			// user's id.
			BmFilter filterEmailByUser = new BmFilter();
			
			filterEmailByUser.setValueFilter(
				bmoUserEmail.getKind(),
				bmoUserEmail.getUserId(),
				bmoUser.getId()
			);
			
			ListIterator<BmObject> userEmailList = pmUserEmail.list(pmConn, filterEmailByUser).listIterator();
			while(userEmailList.hasNext()) {
				BmoUserEmail bmoCurrentUserEmail = (BmoUserEmail) userEmailList.next();
				// Dependent rows are removed through their own classes so their delete logic runs,
				// all on the caller's connection and reporting into the same result.
				pmUserEmail.delete(pmConn, bmoCurrentUserEmail, bmUpdateResult); 
			}
		
			//List Phones 
			PmUserPhone pmUserPhone = new PmUserPhone(getSFParams());
			BmoUserPhone bmoUserPhone = new BmoUserPhone();
			BmFilter filterPhoneByUser = new BmFilter();
			
			filterPhoneByUser.setValueFilter(
				bmoUserPhone.getKind(),
				bmoUserPhone.getUserId(),
				bmoUser.getId()
			);
			
			ListIterator<BmObject> userPhoneList = pmUserPhone.list(pmConn, filterPhoneByUser).listIterator();
			while(userPhoneList.hasNext()) {
				BmoUserPhone bmoCurrentUserPhone = (BmoUserPhone) userPhoneList.next();
				pmUserPhone.delete(pmConn, bmoCurrentUserPhone, bmUpdateResult); 
			}
			
			//List Dates 
			PmUserDate pmUserDate = new PmUserDate(getSFParams());
			BmoUserDate bmoUserDate = new BmoUserDate();
			BmFilter filterDateByUser = new BmFilter();
			
			filterDateByUser.setValueFilter(
				bmoUserDate.getKind(),
				bmoUserDate.getUserId(),
				bmoUser.getId()
			);
			
			ListIterator<BmObject> userDateList = pmUserDate.list(pmConn, filterDateByUser).listIterator();
			while(userDateList.hasNext()) {
				BmoUserDate bmoCurrentUserDate = (BmoUserDate) userDateList.next();
				pmUserDate.delete(pmConn, bmoCurrentUserDate, bmUpdateResult); 
			}
			
			//List Address
			PmUserAddress pmUserAddress = new PmUserAddress(getSFParams());
			BmoUserAddress bmoUserAddress = new BmoUserAddress();
			BmFilter filterAddressByUser = new BmFilter();
			
			filterAddressByUser.setValueFilter(
				bmoUserAddress.getKind(),
				bmoUserAddress.getUserId(),
				bmoUser.getId()
			);
			
			ListIterator<BmObject> userAddressList = pmUserAddress.list(pmConn, filterAddressByUser).listIterator();
			while(userAddressList.hasNext()) {
				BmoUserAddress bmoCurrentUserAddress = (BmoUserAddress) userAddressList.next();
				pmUserAddress.delete(pmConn, bmoCurrentUserAddress, bmUpdateResult); 
			}
			
			//List Social 
			PmUserSocial pmUserSocial = new PmUserSocial(getSFParams());
			BmoUserSocial bmoUserSocial = new BmoUserSocial();
			BmFilter filterSocialByUser = new BmFilter();
			
			filterSocialByUser.setValueFilter(
				bmoUserSocial.getKind(),
				bmoUserSocial.getUserId(), 
				bmoUser.getId()
			);
			
			ListIterator<BmObject> userSocialList = pmUserSocial.list(pmConn, filterSocialByUser).listIterator();
			while(userSocialList.hasNext()) {
				BmoUserSocial bmoCurrentUserSocial = (BmoUserSocial) userSocialList.next();
				pmUserSocial.delete(pmConn, bmoCurrentUserSocial, bmUpdateResult); 
			}
			
			//List Relative 
			PmUserRelative pmUserRelative = new PmUserRelative(getSFParams());
			BmoUserRelative bmoUserRelative = new BmoUserRelative();
			BmFilter filterRelativeByUser = new BmFilter();
			
			filterRelativeByUser.setValueFilter(
				bmoUserRelative.getKind(),
				bmoUserRelative.getUserId(), 
				bmoUser.getId()
			);
			
			ListIterator<BmObject> userRelativeList = pmUserRelative.list(pmConn, filterRelativeByUser).listIterator();
			while(userRelativeList.hasNext()) {
				BmoUserRelative bmoCurrentUserRelative = (BmoUserRelative) userRelativeList.next();
				pmUserRelative.delete(pmConn, bmoCurrentUserRelative, bmUpdateResult); 
			}
			
			//List Contacts 
			PmUserContact pmUserContact = new PmUserContact(getSFParams());
			BmoUserContact bmoUserContact = new BmoUserContact();
			BmFilter filterContactByUser = new BmFilter();
			
			filterContactByUser.setValueFilter(
				bmoUserContact.getKind(),
				bmoUserContact.getUserId(), 
				bmoUser.getId()
			);
			
			ListIterator<BmObject> userContactList = pmUserContact.list(pmConn, filterContactByUser).listIterator();
			while(userContactList.hasNext()) {
				BmoUserContact bmoCurrentUserContact = (BmoUserContact) userContactList.next();
				pmUserContact.delete(pmConn, bmoCurrentUserContact, bmUpdateResult); 
			}
			
			//List ProfileUser 
			PmProfileUser pmProfileUser = new PmProfileUser(getSFParams());
			BmoProfileUser bmoProfileUser = new BmoProfileUser();
			BmFilter filterProfileByUser = new BmFilter();
			
			filterProfileByUser.setValueFilter(
				bmoProfileUser.getKind(),
				bmoProfileUser.getUserId(), 
				bmoUser.getId()
			);
			
			ListIterator<BmObject> userProfileList = pmProfileUser.list(pmConn, filterProfileByUser).listIterator();
			while(userProfileList.hasNext()) {
				BmoProfileUser bmoCurrentProfileUser = (BmoProfileUser) userProfileList.next();
				pmProfileUser.delete(pmConn, bmoCurrentProfileUser, bmUpdateResult); 
			}

			
			// The user row itself is removed only after all eight dependent lists have been
			// processed.
			super.delete(pmConn, bmoUser, bmUpdateResult);
		} else {
			bmUpdateResult.addError(bmoUser.getStatus().getName(), "No se puede eliminar el Usuario - est\u00e1 Activo.");
		}
		
		return bmUpdateResult;
	}
}

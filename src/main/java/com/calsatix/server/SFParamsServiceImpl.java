/*
 * Builds, stores and refreshes the per-user SFParams kept in the HTTP session under
 * SFParams.SFPARAMSNAME. createParams runs paramsFactory, which fills settings from web.xml init
 * parameters and checks the password. It then loads the user, start program, access, program,
 * caption, tag and configuration maps, the app configuration object and the time zone, and the
 * result is stored in the session. fetchParams returns that session object with its access data
 * reloaded, or, with no session object, one filled from web.xml alone. setSelectedCompany changes
 * the stored object, which other servlets such as ItemSuggestServiceImpl read back from the
 * session.
 */
package com.calsatix.server;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;
import com.calsatix.server.sf.PmProfile;
import com.calsatix.server.sf.PmProgram;
import com.calsatix.server.sf.PmProgramProfile;
import com.calsatix.server.sf.PmProgramProfileSpecial;
import com.calsatix.server.sf.PmSFCaption;
import com.calsatix.server.sf.PmSFConfig;
import com.calsatix.server.sf.PmTag;
import com.calsatix.server.sf.PmUser;
import com.calsatix.shared.LoginInfo;
import com.calsatix.shared.SFException;
import com.calsatix.shared.SFLoginException;
import com.calsatix.shared.SFParams;
import com.calsatix.shared.SFParamsService;
import com.calsatix.shared.sf.BmoCompany;
import com.calsatix.shared.sf.BmoProgram;
import com.calsatix.shared.sf.BmoSFConfig;
import com.calsatix.shared.sf.BmoUser;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class SFParamsServiceImpl extends RemoteServiceServlet implements SFParamsService {

  private static final long serialVersionUID = 1L;

  /**
   * Without a logged-in session, the returned params come only from web.xml and are not put in the
   * session; with one, access, programs, captions, tags and config are reloaded from the database
   * on every call.
   */
  @Override
  public SFParams fetchParams() throws SFException {

    HttpServletRequest request = this.getThreadLocalRequest();
    HttpSession session = request.getSession(true);

    SFParams sFParams = (SFParams) session.getAttribute(SFParams.SFPARAMSNAME);

    if (sFParams == null) {

      sFParams = new SFParams();

      fillSFParamsFromWebXML(sFParams, this.getServletContext());

    } else {
      updateProgramAccess(sFParams);
    }

    // Asignar el url actual guardado en sesion
    sFParams.setAppURL((String) session.getAttribute(SFParams.BASEURLVARNAME));

    return sFParams;
  }

  /**
   * Params go into the session only after paramsFactory succeeds; with SFParams.ENABLESECURITY
   * set, an email that maps to no user id (0) throws instead of storing.
   */
  @Override
  public SFParams createParams(LoginInfo loginInfo) throws SFException {

    SFParams sFParams = new SFParams();

    paramsFactory(sFParams, loginInfo, this.getServletContext());

    if (SFParams.ENABLESECURITY && sFParams.getLoginInfo().getUserId() == 0) {
      throw new SFException("SFParamsServiceImpl-createParams(): Login Error: usuario " + sFParams.getLoginInfo().getEmailAddress() + " no registrado en el sistema.");
    } else {

      HttpServletRequest request = this.getThreadLocalRequest();
      HttpSession session = request.getSession(true);
      session.setAttribute(SFParams.SFPARAMSNAME, sFParams);

    }

    sFParams.setClientRemoteIp(this.getThreadLocalRequest().getRemoteAddr());

    return sFParams;

  }

  /**
   * Public and static so it can run with any ServletContext outside an RPC call. Order matters:
   * web.xml settings are filled before the first Pm object is built from sFParams, and the
   * password check runs before any user record is loaded.
   */
  public static void paramsFactory(SFParams sFParams, LoginInfo loginInfo, ServletContext context) throws SFException {

    sFParams.setLoginInfo(loginInfo);

    fillSFParamsFromWebXML(sFParams, context);

    PmUser pmUser = new PmUser(sFParams);

    // The id is looked up before the password check; only a positive id later loads the user
    // record and start program.
    int userId = pmUser.getIdByEmail(sFParams.getLoginInfo().getEmailAddress());

    // La identidad no se toma del cliente: su contrasena debe coincidir con la guardada
    if (!pmUser.login(loginInfo.getEmailAddress(), loginInfo.getPassword()).isLoggedIn())
      throw new SFLoginException("SFParamsServiceImpl-paramsFactory(): Login Error: contrase\u00f1a incorrecta del usuario " + loginInfo.getEmailAddress() + ".");
    // Clears the password on the LoginInfo passed in, once it has been checked.
    loginInfo.setPassword("");

    if (userId > 0) {

      sFParams.getLoginInfo().setUserId(userId);
      sFParams.getLoginInfo().setBmoUser((BmoUser) pmUser.get(userId));

      // Si hay un programa seleccionado entonces asignarlo.
      if (sFParams.getLoginInfo().getBmoUser().getStartProgramId().toInteger() > 0) {

        PmProgram pmProgram = new PmProgram(sFParams);
        BmoProgram startProgram = (BmoProgram) pmProgram.get(sFParams.getLoginInfo().getBmoUser().getStartProgramId().toInteger());
        sFParams.setStartProgram(startProgram);

      }

    }

    updateProgramAccess(sFParams);

    // An empty appconfigclass skips the app configuration; otherwise the named class is built by
    // reflection and its first record is stored.
    if (!sFParams.getAppConfigClass().equals("")) {

      PmObject pmObject = createPmObject(sFParams, sFParams.getAppConfigClass());
      sFParams.setBmoAppConfig(pmObject.getFirst());

    }

    // Obtener Uso Horario
    sFParams.setTimeZone(SFServerUtil.getCurrentTimeZone(sFParams));

  }

  /**
   * Reloads the session-held lookup data. The access, special access and profile-user maps are
   * keyed by the current user id, while programs, captions, tags and SFConfig are loaded without a
   * user key. SFSendMail reads the SFConfig set here for its BCC address and mail key.
   */
  private static void updateProgramAccess(SFParams sFParams) throws SFException {

    // Obtener los accesos y guardar en sesion.
    PmProgramProfile pmProgramProfile = new PmProgramProfile(sFParams);
    sFParams.setAccessMap(pmProgramProfile.getUserAccessList(sFParams.getLoginInfo().getUserId()));

    // Obtener los accesos especiales y guardar en sesion.
    PmProgramProfileSpecial pmProgramProfileSpecial = new PmProgramProfileSpecial(sFParams);
    sFParams.setSpecialAccessHashMap(pmProgramProfileSpecial.getUserSpecialAccessMap(sFParams.getLoginInfo().getUserId()));

    // Obtener los programas y guardar en sesion.
    PmProgram pmProgram = new PmProgram(sFParams);
    sFParams.setProgramHashMap(pmProgram.getProgramList());

    // Obtener las opciones de los usuarios perfiles
    PmProfile pmProfile = new PmProfile(sFParams);
    sFParams.setProfileUserHashMap(pmProfile.getProfileUsers(sFParams.getLoginInfo().getUserId()));

    // Obtener los captions
    PmSFCaption pmSFCaption = new PmSFCaption(sFParams);
    sFParams.setSFCaptionMap(pmSFCaption.getSFCaptionHashMap());
    
    // Obtener los Tags
    PmTag pmTag = new PmTag(sFParams);
    sFParams.setTagsHashMap(pmTag.getTagHashMap());

    // Obtener la configuracion
    PmSFConfig pmSFConfig = new PmSFConfig(sFParams);
    sFParams.setBmoSFConfig((BmoSFConfig) pmSFConfig.getFirst());

    if (!sFParams.getAppConfigClass().equals("")) {
      PmObject pmObject = createPmObject(sFParams, sFParams.getAppConfigClass());
      sFParams.setBmoAppConfig(pmObject.getFirst());
    }

  }

  /**
   * Copies context init parameters into sFParams; a parameter missing from web.xml comes back from
   * getInitParameter as null.
   */
  public static void fillSFParamsFromWebXML(SFParams sFParams, ServletContext context) throws SFException {

    // DB
    sFParams.setProdDb(context.getInitParameter("proddb"));
    sFParams.setProdDbUrl(context.getInitParameter("proddburl"));
    sFParams.setProdDbSchema(context.getInitParameter("proddbschema"));
    sFParams.setProdDbUser(context.getInitParameter("proddbuser"));
    sFParams.setProdDbPassword(context.getInitParameter("proddbpassword"));
    sFParams.setProdDbClass(context.getInitParameter("proddbclass"));
    sFParams.setProdJndi(context.getInitParameter("prodjndi"));
    
    sFParams.setDevDbClass(context.getInitParameter("devdbclass"));
    sFParams.setDevDb(context.getInitParameter("devdb"));
    sFParams.setDevDbUrl(context.getInitParameter("devdburl"));
    sFParams.setDevDbSchema(context.getInitParameter("devdbschema"));
    sFParams.setDevDbUser(context.getInitParameter("devdbuser"));
    sFParams.setDevDbPassword(context.getInitParameter("devdbpassword"));
    sFParams.setDevJndi(context.getInitParameter("devjndi"));

    sFParams.setIsServerTimezone(context.getInitParameter("isservertimezone"));
    sFParams.setDateFormat(context.getInitParameter("dateformat"));
    sFParams.setDateTimeFormat(context.getInitParameter("datetimeformat"));
    sFParams.setListPageSize(context.getInitParameter("listpagesize"));
    sFParams.setCopyRight(context.getInitParameter("copyright"));
    sFParams.setDefaultCss(context.getInitParameter("defaultcss"));
    sFParams.setAppTitle(context.getInitParameter("apptitle"));
    sFParams.setAppCode(context.getInitParameter("appcode"));
    sFParams.setAppURL(context.getInitParameter("appurl"));
    sFParams.setSystemEmail(context.getInitParameter("systememail"));
    sFParams.setGoogleSignId(context.getInitParameter("googlesignid"));
    sFParams.setAppConfigClass(context.getInitParameter("appconfigclass"));
    sFParams.setFileUploadPath(context.getInitParameter("fileuploadpath"));
    sFParams.setMailServerHost(context.getInitParameter("mailserverhost"));
    
    sFParams.setForceDevMode(context.getInitParameter("forcedevmode"));
    // Only forcedevmode "1" selects development mode; "0", "true" or any other value marks the run
    // as production.
    if (sFParams.getForceDevMode().equals("1"))
    	sFParams.setProduction(false);
    else 
    	sFParams.setProduction(true);

    sFParams.getLoginInfo().setLogoutUrl("./logout.jsp");
  }

  /**
   * Loads and initializes the named class with Class.forName and calls its public constructor
   * taking SFParams; failures inside that constructor arrive as InvocationTargetException and
   * become SFException.
   */
  private static PmObject createPmObject(SFParams sFParams, String pmObjectClass) throws SFException {

    PmObject pmObject = null;

    try {

      @SuppressWarnings("unchecked")
      Constructor<PmObject> c = (Constructor<PmObject>) Class.forName(pmObjectClass).getConstructor(SFParams.class);
      pmObject = c.newInstance(sFParams);

    } catch (InstantiationException e) {
      throw new SFException("SFServerUtil-delete(): Error de instancia: " + e.toString());
    } catch (IllegalAccessException e) {
      throw new SFException("SFServerUtil-delete(): Error de acceso: " + e.toString());
    } catch (ClassNotFoundException e) {
      throw new SFException("SFServerUtil-delete(): Error de clase no encontrada: " + e.toString());
    } catch (InvocationTargetException e) {
      throw new SFException("SFServerUtil-list(): Error de invocacion de clase: " + e.toString());
    } catch (NoSuchMethodException e) {
      throw new SFException("SFServerUtil-list(): Error de metodo no encontrado: " + e.toString());
    }

    return pmObject;

  }

	/**
	 * Requires params already in the session; the chosen company is set on that object, the
	 * attribute is written back and the updated params are returned.
	 */
	@Override
	public SFParams setSelectedCompany(BmoCompany bmoCompany) throws SFException {

    HttpServletRequest request = this.getThreadLocalRequest();
    HttpSession session = request.getSession(true);
    SFParams sFParams = (SFParams) session.getAttribute(SFParams.SFPARAMSNAME);
    if (sFParams == null)
      throw new SFLoginException("SFParamsServiceImpl-setSelectedCompany(): Login Error: sesion expirada o sin login.");
    
    sFParams.setBmoSelectedCompany(bmoCompany);
    session.setAttribute(SFParams.SFPARAMSNAME, sFParams);
    
    return sFParams;
    
	}

}

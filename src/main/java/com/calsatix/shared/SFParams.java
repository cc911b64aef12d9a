/*
 * Session state passed between server and GWT client: two database settings sets (production and
 * development), formats and app details from web.xml, the time zone, the login, the selected
 * company, configuration records, and lookup maps. The production flag picks which JNDI name
 * isLookupJndi reads. restrictData, isFieldRequired and getBmoTag answer from the maps. The maps
 * start empty and are replaced whole by their setters.
 */
package com.calsatix.shared;

import com.calsatix.shared.sf.BmoCompany;
import com.calsatix.shared.sf.BmoProgram;
import com.calsatix.shared.sf.BmoProgramProfile;
import com.calsatix.shared.sf.BmoSFCaption;
import com.calsatix.shared.sf.BmoSFConfig;
import com.calsatix.shared.sf.BmoTag;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Parametros de la sesion: los ajustes de web.xml, el usuario firmado con sus accesos y los
 * catalogos que el cliente consulta (programas, perfiles, etiquetas, configuracion).
 */
public class SFParams implements IsSerializable {
	public static final String SFPARAMSNAME = "sfparams";
	public static final String BASEURLVARNAME = "sfbaseurl";
	public static final boolean ENABLESECURITY = true;
	public static final int LOGO_WIDTH = 150;
	public static final int LOGO_HEIGHT = 50;
	public static final String TAG_SEPARATOR = "|";

	/**
	 * These two lines hold the same seven settings, once for production and once for development.
	 */
	private String prodDb = "", prodDbUrl = "", prodDbSchema = "", prodDbUser = "", prodDbPassword = "", prodDbClass = "", prodJndi = "";
	private String devDb = "", devDbUrl = "", devDbSchema = "", devDbUser = "", devDbPassword = "", devDbClass = "", devJndi = "";
	/**
	 * isServerTimezone set to "1" makes SFServerUtil.getCurrentTimeZone use the JVM zone.
	 * dateFormat and dateTimeFormat are SimpleDateFormat patterns for the strict date checks.
	 */
	private String isServerTimezone = "", dateFormat = "", dateTimeFormat = "", copyRight = "", defaultCss = "";
	private String appTitle = "", appCode = "", appURL = "", systemEmail = "", googleSignId = "", appConfigClass = "";
	private String fileUploadPath = "", forceDevMode = "", mailServerHost = "", clientRemoteIp = "";
	/**
	 * Zero until setListPageSize parses the configured text.
	 */
	private int listPageSize;
	/**
	 * Defaults to production, so isLookupJndi reads prodJndi unless this is changed.
	 */
	private boolean production = true;
	// Valida antes de la primera conexion, que la envia al manejador (serverTimezone)
	private String timeZone = java.util.TimeZone.getDefault().getID();

	/**
	 * Starts as an empty LoginInfo rather than null.
	 */
	private LoginInfo loginInfo = new LoginInfo();
	private BmoProgram startProgram;
	/**
	 * Null when no company is chosen, in which case getSelectedCompanyId returns 0.
	 */
	private BmoCompany bmoSelectedCompany;
	private BmoSFConfig bmoSFConfig;
	private BmObject bmoAppConfig;
	/**
	 * Keyed by program code. restrictData reads it, and a code missing here counts as
	 * unrestricted.
	 */
	private HashMap<String, BmoProgramProfile> accessMap = new HashMap<String, BmoProgramProfile>();
	private HashMap<String, String> specialAccessHashMap = new HashMap<String, String>();
	/**
	 * A LinkedHashMap, so iteration follows the order in which programs were inserted.
	 */
	private LinkedHashMap<String, BmoProgram> programHashMap = new LinkedHashMap<String, BmoProgram>();
	private HashMap<String, String> profileUserHashMap = new HashMap<String, String>();
	/**
	 * Keyed by field name; isFieldRequired reads it.
	 */
	private HashMap<String, BmoSFCaption> sFCaptionMap = new HashMap<String, BmoSFCaption>();
	/**
	 * Keyed by tag id; getBmoTag returns null for an unknown id.
	 */
	private HashMap<String, BmoTag> tagsHashMap = new HashMap<String, BmoTag>();

	public SFParams() {
	}

	// El usuario ve solo sus datos en el programa si su acceso no tiene "todos los datos"
	public boolean restrictData(String programCode) {
		BmoProgramProfile bmoProgramProfile = accessMap.get(programCode);
		// A profile whose all-data field reads false, such as "0", restricts the user. A "1" or
		// "true", or no profile at all, does not.
		return bmoProgramProfile != null && !bmoProgramProfile.getAllData().toBoolean();
	}

	// Requerido por el cliente: su caption del campo esta marcado como requerido
	public boolean isFieldRequired(BmField bmField) {
		BmoSFCaption bmoSFCaption = sFCaptionMap.get(bmField.getName());
		// A field counts as required only when a caption exists for its name and is marked
		// required; a missing caption means optional.
		return bmoSFCaption != null && bmoSFCaption.getRequired().toBoolean();
	}

	public int getSelectedCompanyId() {
		return (bmoSelectedCompany == null) ? 0 : bmoSelectedCompany.getId();
	}

	public BmoTag getBmoTag(String id) {
		return tagsHashMap.get(id);
	}

	public String getFileServeUrl(String blobKey) {
		// Plain concatenation with no separator between appURL and fileUploadPath: appURL "A/" and
		// fileUploadPath "files" give "A/files/key".
		return appURL + fileUploadPath + "/" + blobKey;
	}

	public String getMainImageUrl() {
		// The main image is the file "main.png" under the upload path.
		return getFileServeUrl("main.png");
	}

	public String getSysAppTitle() {
		return appTitle;
	}

	public boolean isLookupJndi() {
		// True when the JNDI name of the active set is non-empty: prodJndi in production, devJndi
		// otherwise.
		return !(production ? prodJndi : devJndi).equals("");
	}

	public void setListPageSize(String listPageSize) {
		// Integer.parseInt does not trim, so "", " 20" or any non-numeric text throws
		// NumberFormatException.
		this.listPageSize = Integer.parseInt(listPageSize);
	}

	public int getListPageSize() {
		return listPageSize;
	}

	public void setProdDb(String prodDb) {
		this.prodDb = prodDb;
	}

	public String getProdDbUrl() {
		return prodDbUrl;
	}

	public void setProdDbUrl(String prodDbUrl) {
		this.prodDbUrl = prodDbUrl;
	}

	public void setProdDbSchema(String prodDbSchema) {
		this.prodDbSchema = prodDbSchema;
	}

	public String getProdDbUser() {
		return prodDbUser;
	}

	public void setProdDbUser(String prodDbUser) {
		this.prodDbUser = prodDbUser;
	}

	public String getProdDbPassword() {
		return prodDbPassword;
	}

	public void setProdDbPassword(String prodDbPassword) {
		this.prodDbPassword = prodDbPassword;
	}

	public String getProdDbClass() {
		return prodDbClass;
	}

	public void setProdDbClass(String prodDbClass) {
		this.prodDbClass = prodDbClass;
	}

	public String getProdJndi() {
		return prodJndi;
	}

	public void setProdJndi(String prodJndi) {
		this.prodJndi = prodJndi;
	}

	public void setDevDb(String devDb) {
		this.devDb = devDb;
	}

	public String getDevDbUrl() {
		return devDbUrl;
	}

	public void setDevDbUrl(String devDbUrl) {
		this.devDbUrl = devDbUrl;
	}

	public void setDevDbSchema(String devDbSchema) {
		this.devDbSchema = devDbSchema;
	}

	public String getDevDbUser() {
		return devDbUser;
	}

	public void setDevDbUser(String devDbUser) {
		this.devDbUser = devDbUser;
	}

	public String getDevDbPassword() {
		return devDbPassword;
	}

	public void setDevDbPassword(String devDbPassword) {
		this.devDbPassword = devDbPassword;
	}

	public String getDevDbClass() {
		return devDbClass;
	}

	public void setDevDbClass(String devDbClass) {
		this.devDbClass = devDbClass;
	}

	public String getDevJndi() {
		return devJndi;
	}

	public void setDevJndi(String devJndi) {
		this.devJndi = devJndi;
	}

	public String getIsServerTimezone() {
		return isServerTimezone;
	}

	public void setIsServerTimezone(String isServerTimezone) {
		this.isServerTimezone = isServerTimezone;
	}

	public String getDateFormat() {
		return dateFormat;
	}

	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	public String getDateTimeFormat() {
		return dateTimeFormat;
	}

	public void setDateTimeFormat(String dateTimeFormat) {
		this.dateTimeFormat = dateTimeFormat;
	}

	public void setCopyRight(String copyRight) {
		this.copyRight = copyRight;
	}

	public void setDefaultCss(String defaultCss) {
		this.defaultCss = defaultCss;
	}

	public void setAppTitle(String appTitle) {
		this.appTitle = appTitle;
	}

	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}

	public String getAppURL() {
		return appURL;
	}

	public void setAppURL(String appURL) {
		this.appURL = appURL;
	}

	public String getSystemEmail() {
		return systemEmail;
	}

	public void setSystemEmail(String systemEmail) {
		this.systemEmail = systemEmail;
	}

	public void setGoogleSignId(String googleSignId) {
		this.googleSignId = googleSignId;
	}

	public String getAppConfigClass() {
		return appConfigClass;
	}

	public void setAppConfigClass(String appConfigClass) {
		this.appConfigClass = appConfigClass;
	}

	public String getFileUploadPath() {
		return fileUploadPath;
	}

	public void setFileUploadPath(String fileUploadPath) {
		this.fileUploadPath = fileUploadPath;
	}

	public String getForceDevMode() {
		return forceDevMode;
	}

	public void setForceDevMode(String forceDevMode) {
		this.forceDevMode = forceDevMode;
	}

	public String getMailServerHost() {
		return mailServerHost;
	}

	public void setMailServerHost(String mailServerHost) {
		this.mailServerHost = mailServerHost;
	}

	public String getClientRemoteIp() {
		return clientRemoteIp;
	}

	public void setClientRemoteIp(String clientRemoteIp) {
		this.clientRemoteIp = clientRemoteIp;
	}

	public boolean isProduction() {
		return production;
	}

	public void setProduction(boolean production) {
		// Also switches which JNDI name isLookupJndi reads.
		this.production = production;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		// createSFParamsFromXML overwrites the JVM default here with the result of
		// getCurrentTimeZone.
		this.timeZone = timeZone;
	}

	public LoginInfo getLoginInfo() {
		return loginInfo;
	}

	public void setLoginInfo(LoginInfo loginInfo) {
		this.loginInfo = loginInfo;
	}

	public void setStartProgram(BmoProgram startProgram) {
		this.startProgram = startProgram;
	}

	public void setBmoSelectedCompany(BmoCompany bmoSelectedCompany) {
		this.bmoSelectedCompany = bmoSelectedCompany;
	}

	public BmoSFConfig getBmoSFConfig() {
		return bmoSFConfig;
	}

	public void setBmoSFConfig(BmoSFConfig bmoSFConfig) {
		this.bmoSFConfig = bmoSFConfig;
	}

	public void setBmoAppConfig(BmObject bmoAppConfig) {
		this.bmoAppConfig = bmoAppConfig;
	}

	public void setAccessMap(HashMap<String, BmoProgramProfile> accessMap) {
		// Keeps the caller's map by reference, so later changes to that map show here; the same
		// holds for the other map setters.
		this.accessMap = accessMap;
	}

	public void setSpecialAccessHashMap(HashMap<String, String> specialAccessHashMap) {
		this.specialAccessHashMap = specialAccessHashMap;
	}

	public void setProgramHashMap(LinkedHashMap<String, BmoProgram> programHashMap) {
		this.programHashMap = programHashMap;
	}

	public void setProfileUserHashMap(HashMap<String, String> profileUserHashMap) {
		this.profileUserHashMap = profileUserHashMap;
	}

	public void setSFCaptionMap(HashMap<String, BmoSFCaption> sFCaptionMap) {
		this.sFCaptionMap = sFCaptionMap;
	}

	public void setTagsHashMap(HashMap<String, BmoTag> tagsHashMap) {
		this.tagsHashMap = tagsHashMap;
	}
}

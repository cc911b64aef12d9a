-- Esquema de Calsatix (MariaDB / MySQL): una tabla por registro (Bmo), KEYSGEN y la configuracion inicial.
-- Cada tabla lleva sus columnas de bitacora: <prefijo>_usercreateid, _datecreate, _usermodifyid, _datemodify.

CREATE TABLE areas (
	area_areaid INT AUTO_INCREMENT PRIMARY KEY,
	area_code VARCHAR(20) NOT NULL UNIQUE,
	area_name VARCHAR(50) NOT NULL,
	area_usercreateid INT,
	area_datecreate DATETIME,
	area_usermodifyid INT,
	area_datemodify DATETIME
) ENGINE=InnoDB;

CREATE TABLE arearates (
	arrt_arearateid INT AUTO_INCREMENT PRIMARY KEY,
	arrt_childid INT NOT NULL,
	arrt_rate DOUBLE NOT NULL,
	arrt_usercreateid INT,
	arrt_datecreate DATETIME,
	arrt_usermodifyid INT,
	arrt_datemodify DATETIME,
	FOREIGN KEY (arrt_childid) REFERENCES areas (area_areaid)
) ENGINE=InnoDB;

CREATE TABLE countries (
	coun_countryid INT AUTO_INCREMENT PRIMARY KEY,
	coun_code VARCHAR(20) NOT NULL UNIQUE,
	coun_name VARCHAR(50) NOT NULL,
	coun_usercreateid INT,
	coun_datecreate DATETIME,
	coun_usermodifyid INT,
	coun_datemodify DATETIME
) ENGINE=InnoDB;

CREATE TABLE states (
	stat_stateid INT AUTO_INCREMENT PRIMARY KEY,
	stat_code VARCHAR(20) NOT NULL UNIQUE,
	stat_name VARCHAR(50) NOT NULL,
	stat_countryid INT NOT NULL,
	stat_usercreateid INT,
	stat_datecreate DATETIME,
	stat_usermodifyid INT,
	stat_datemodify DATETIME,
	FOREIGN KEY (stat_countryid) REFERENCES countries (coun_countryid)
) ENGINE=InnoDB;

CREATE TABLE cities (
	city_cityid INT AUTO_INCREMENT PRIMARY KEY,
	city_code VARCHAR(20) NOT NULL UNIQUE,
	city_name VARCHAR(50) NOT NULL,
	city_stateid INT NOT NULL,
	city_usercreateid INT,
	city_datecreate DATETIME,
	city_usermodifyid INT,
	city_datemodify DATETIME,
	FOREIGN KEY (city_stateid) REFERENCES states (stat_stateid)
) ENGINE=InnoDB;

CREATE TABLE companies (
	comp_companyid INT AUTO_INCREMENT PRIMARY KEY,
	comp_name VARCHAR(50) NOT NULL,
	comp_usercreateid INT,
	comp_datecreate DATETIME,
	comp_usermodifyid INT,
	comp_datemodify DATETIME
) ENGINE=InnoDB;

CREATE TABLE cronjobs (
	crjb_cronjobid INT AUTO_INCREMENT PRIMARY KEY,
	crjb_name VARCHAR(50) NOT NULL,
	crjb_classname VARCHAR(100) NOT NULL,
	crjb_status CHAR(1) NOT NULL,
	crjb_usercreateid INT,
	crjb_datecreate DATETIME,
	crjb_usermodifyid INT,
	crjb_datemodify DATETIME
) ENGINE=InnoDB;

CREATE TABLE cronlogs (
	crlg_cronlogid INT AUTO_INCREMENT PRIMARY KEY,
	crlg_startdate DATETIME,
	crlg_enddate DATETIME,
	crlg_success TINYINT(1) DEFAULT 0,
	crlg_log TEXT,
	crlg_usercreateid INT,
	crlg_datecreate DATETIME,
	crlg_usermodifyid INT,
	crlg_datemodify DATETIME
) ENGINE=InnoDB;

CREATE TABLE emails (
	emai_emailid INT AUTO_INCREMENT PRIMARY KEY,
	emai_to VARCHAR(500) NOT NULL,
	emai_toname VARCHAR(100),
	emai_cp VARCHAR(500),
	emai_from VARCHAR(100) NOT NULL,
	emai_fromname VARCHAR(100),
	emai_replyto VARCHAR(100),
	emai_subject VARCHAR(200) NOT NULL,
	emai_body TEXT,
	emai_fixedbody TEXT,
	emai_sentdate DATETIME,
	emai_usercreateid INT,
	emai_datecreate DATETIME,
	emai_usermodifyid INT,
	emai_datemodify DATETIME
) ENGINE=InnoDB;

CREATE TABLE files (
	file_fileid INT AUTO_INCREMENT PRIMARY KEY,
	file_name VARCHAR(50) NOT NULL,
	file_blobkey VARCHAR(200) NOT NULL,
	file_usercreateid INT,
	file_datecreate DATETIME,
	file_usermodifyid INT,
	file_datemodify DATETIME
) ENGINE=InnoDB;

CREATE TABLE filetypes (
	fity_filetypeid INT AUTO_INCREMENT PRIMARY KEY,
	fity_code VARCHAR(20) NOT NULL UNIQUE,
	fity_name VARCHAR(50) NOT NULL,
	fity_usercreateid INT,
	fity_datecreate DATETIME,
	fity_usermodifyid INT,
	fity_datemodify DATETIME
) ENGINE=InnoDB;

CREATE TABLE formats (
	form_formatid INT AUTO_INCREMENT PRIMARY KEY,
	form_code VARCHAR(20) NOT NULL UNIQUE,
	form_name VARCHAR(50) NOT NULL,
	form_publishvalidateclass VARCHAR(100),
	form_usercreateid INT,
	form_datecreate DATETIME,
	form_usermodifyid INT,
	form_datemodify DATETIME
) ENGINE=InnoDB;

CREATE TABLE locations (
	loct_locationid INT AUTO_INCREMENT PRIMARY KEY,
	loct_code VARCHAR(20) NOT NULL UNIQUE,
	loct_name VARCHAR(50) NOT NULL,
	loct_usercreateid INT,
	loct_datecreate DATETIME,
	loct_usermodifyid INT,
	loct_datemodify DATETIME
) ENGINE=InnoDB;

CREATE TABLE menus (
	menu_menuid INT AUTO_INCREMENT PRIMARY KEY,
	menu_name VARCHAR(50) NOT NULL,
	menu_index INT NOT NULL,
	menu_usercreateid INT,
	menu_datecreate DATETIME,
	menu_usermodifyid INT,
	menu_datemodify DATETIME
) ENGINE=InnoDB;

CREATE TABLE occupations (
	occu_occupationid INT AUTO_INCREMENT PRIMARY KEY,
	occu_code VARCHAR(20) NOT NULL UNIQUE,
	occu_name VARCHAR(50) NOT NULL,
	occu_usercreateid INT,
	occu_datecreate DATETIME,
	occu_usermodifyid INT,
	occu_datemodify DATETIME
) ENGINE=InnoDB;

CREATE TABLE profiles (
	prof_profileid INT AUTO_INCREMENT PRIMARY KEY,
	prof_name VARCHAR(50) NOT NULL UNIQUE,
	prof_usercreateid INT,
	prof_datecreate DATETIME,
	prof_usermodifyid INT,
	prof_datemodify DATETIME
) ENGINE=InnoDB;

CREATE TABLE programs (
	prog_programid INT AUTO_INCREMENT PRIMARY KEY,
	prog_code VARCHAR(20) NOT NULL UNIQUE,
	prog_name VARCHAR(50) NOT NULL,
	prog_type CHAR(1) NOT NULL,
	prog_parentid INT,
	prog_index VARCHAR(50),
	prog_menuid INT,
	prog_menuindex INT,
	prog_enableaudit TINYINT(1) DEFAULT 0,
	prog_usercreateid INT,
	prog_datecreate DATETIME,
	prog_usermodifyid INT,
	prog_datemodify DATETIME,
	FOREIGN KEY (prog_parentid) REFERENCES programs (prog_programid),
	FOREIGN KEY (prog_menuid) REFERENCES menus (menu_menuid)
) ENGINE=InnoDB;

CREATE TABLE users (
	user_userid INT AUTO_INCREMENT PRIMARY KEY,
	user_code VARCHAR(20) NOT NULL UNIQUE,
	user_email VARCHAR(100) NOT NULL UNIQUE,
	user_password VARCHAR(100),
	user_firstname VARCHAR(50) NOT NULL,
	user_status CHAR(1) NOT NULL,
	user_parentid INT,
	user_googleid VARCHAR(100),
	user_areaid INT,
	user_locationid INT,
	user_companyid INT,
	user_startprogramid INT,
	user_usercreateid INT,
	user_datecreate DATETIME,
	user_usermodifyid INT,
	user_datemodify DATETIME,
	FOREIGN KEY (user_parentid) REFERENCES users (user_userid),
	FOREIGN KEY (user_areaid) REFERENCES areas (area_areaid),
	FOREIGN KEY (user_locationid) REFERENCES locations (loct_locationid),
	FOREIGN KEY (user_companyid) REFERENCES companies (comp_companyid),
	FOREIGN KEY (user_startprogramid) REFERENCES programs (prog_programid)
) ENGINE=InnoDB;

CREATE TABLE profileusers (
	pfus_profileuserid INT AUTO_INCREMENT PRIMARY KEY,
	pfus_profileid INT NOT NULL,
	pfus_userid INT NOT NULL,
	pfus_defaultuser TINYINT(1) DEFAULT 0,
	pfus_usercreateid INT,
	pfus_datecreate DATETIME,
	pfus_usermodifyid INT,
	pfus_datemodify DATETIME,
	FOREIGN KEY (pfus_profileid) REFERENCES profiles (prof_profileid),
	FOREIGN KEY (pfus_userid) REFERENCES users (user_userid)
) ENGINE=InnoDB;

CREATE TABLE programprofiles (
	pgpf_programprofileid INT AUTO_INCREMENT PRIMARY KEY,
	pgpf_programid INT NOT NULL,
	pgpf_profileid INT NOT NULL,
	pgpf_menu TINYINT(1) DEFAULT 0,
	pgpf_read TINYINT(1) DEFAULT 0,
	pgpf_write TINYINT(1) DEFAULT 0,
	pgpf_delete TINYINT(1) DEFAULT 0,
	pgpf_print TINYINT(1) DEFAULT 0,
	pgpf_alldata TINYINT(1) DEFAULT 0,
	pgpf_usercreateid INT,
	pgpf_datecreate DATETIME,
	pgpf_usermodifyid INT,
	pgpf_datemodify DATETIME,
	FOREIGN KEY (pgpf_programid) REFERENCES programs (prog_programid),
	FOREIGN KEY (pgpf_profileid) REFERENCES profiles (prof_profileid)
) ENGINE=InnoDB;

CREATE TABLE programspecials (
	pgsp_programspecialid INT AUTO_INCREMENT PRIMARY KEY,
	pgsp_code VARCHAR(20) NOT NULL UNIQUE,
	pgsp_name VARCHAR(50) NOT NULL,
	pgsp_programid INT NOT NULL,
	pgsp_usercreateid INT,
	pgsp_datecreate DATETIME,
	pgsp_usermodifyid INT,
	pgsp_datemodify DATETIME,
	FOREIGN KEY (pgsp_programid) REFERENCES programs (prog_programid)
) ENGINE=InnoDB;

CREATE TABLE programprofilespecials (
	pgps_programprofilespecialid INT AUTO_INCREMENT PRIMARY KEY,
	pgps_programprofileid INT NOT NULL,
	pgps_programspecialid INT NOT NULL,
	pgps_usercreateid INT,
	pgps_datecreate DATETIME,
	pgps_usermodifyid INT,
	pgps_datemodify DATETIME,
	FOREIGN KEY (pgps_programprofileid) REFERENCES programprofiles (pgpf_programprofileid),
	FOREIGN KEY (pgps_programspecialid) REFERENCES programspecials (pgsp_programspecialid)
) ENGINE=InnoDB;

CREATE TABLE sfcaptions (
	sfca_sfcaptionid INT AUTO_INCREMENT PRIMARY KEY,
	sfca_fieldcode VARCHAR(50) NOT NULL,
	sfca_caption VARCHAR(100),
	sfca_required TINYINT(1) DEFAULT 0,
	sfca_programid INT,
	sfca_usercreateid INT,
	sfca_datecreate DATETIME,
	sfca_usermodifyid INT,
	sfca_datemodify DATETIME,
	FOREIGN KEY (sfca_programid) REFERENCES programs (prog_programid)
) ENGINE=InnoDB;

CREATE TABLE sfconfigs (
	sfco_sfconfigid INT AUTO_INCREMENT PRIMARY KEY,
	sfco_apptitle VARCHAR(100) NOT NULL,
	sfco_email VARCHAR(100) NOT NULL,
	sfco_mailserverapi VARCHAR(200),
	sfco_maxusers INT NOT NULL,
	sfco_maxcompanies INT NOT NULL,
	sfco_daytimezone VARCHAR(50),
	sfco_startprogramid INT,
	sfco_usercreateid INT,
	sfco_datecreate DATETIME,
	sfco_usermodifyid INT,
	sfco_datemodify DATETIME,
	FOREIGN KEY (sfco_startprogramid) REFERENCES programs (prog_programid)
) ENGINE=InnoDB;

CREATE TABLE sfinstances (
	sfin_sfinstanceid INT AUTO_INCREMENT PRIMARY KEY,
	sfin_code VARCHAR(20) NOT NULL UNIQUE,
	sfin_name VARCHAR(50) NOT NULL,
	sfin_usercreateid INT,
	sfin_datecreate DATETIME,
	sfin_usermodifyid INT,
	sfin_datemodify DATETIME
) ENGINE=InnoDB;

CREATE TABLE sflogs (
	sflg_sflogid INT AUTO_INCREMENT PRIMARY KEY,
	sflg_action CHAR(1) NOT NULL,
	sflg_timestamp DATETIME NOT NULL,
	sflg_header VARCHAR(100),
	sflg_data TEXT,
	sflg_programid INT NOT NULL,
	sflg_recordid INT NOT NULL,
	sflg_username VARCHAR(50),
	sflg_userid INT,
	sflg_usercreateid INT,
	sflg_datecreate DATETIME,
	sflg_usermodifyid INT,
	sflg_datemodify DATETIME
) ENGINE=InnoDB;

CREATE TABLE socials (
	soci_socialid INT AUTO_INCREMENT PRIMARY KEY,
	soci_code VARCHAR(20) NOT NULL UNIQUE,
	soci_name VARCHAR(50) NOT NULL,
	soci_usercreateid INT,
	soci_datecreate DATETIME,
	soci_usermodifyid INT,
	soci_datemodify DATETIME
) ENGINE=InnoDB;

CREATE TABLE uicolors (
	uico_uicolorid INT AUTO_INCREMENT PRIMARY KEY,
	uico_name VARCHAR(50) NOT NULL,
	uico_css VARCHAR(50) NOT NULL,
	uico_usercreateid INT,
	uico_datecreate DATETIME,
	uico_usermodifyid INT,
	uico_datemodify DATETIME
) ENGINE=InnoDB;

CREATE TABLE tags (
	tags_tagid INT AUTO_INCREMENT PRIMARY KEY,
	tags_code VARCHAR(20) NOT NULL UNIQUE,
	tags_uicolorid INT,
	tags_usercreateid INT,
	tags_datecreate DATETIME,
	tags_usermodifyid INT,
	tags_datemodify DATETIME,
	FOREIGN KEY (tags_uicolorid) REFERENCES uicolors (uico_uicolorid)
) ENGINE=InnoDB;

CREATE TABLE titles (
	titl_titleid INT AUTO_INCREMENT PRIMARY KEY,
	titl_code VARCHAR(20) NOT NULL UNIQUE,
	titl_name VARCHAR(50) NOT NULL,
	titl_usercreateid INT,
	titl_datecreate DATETIME,
	titl_usermodifyid INT,
	titl_datemodify DATETIME
) ENGINE=InnoDB;

CREATE TABLE useraddresses (
	usad_useraddressid INT AUTO_INCREMENT PRIMARY KEY,
	usad_userid INT NOT NULL,
	usad_street VARCHAR(100) NOT NULL,
	usad_cityid INT,
	usad_usercreateid INT,
	usad_datecreate DATETIME,
	usad_usermodifyid INT,
	usad_datemodify DATETIME,
	FOREIGN KEY (usad_userid) REFERENCES users (user_userid),
	FOREIGN KEY (usad_cityid) REFERENCES cities (city_cityid)
) ENGINE=InnoDB;

CREATE TABLE usercompanies (
	uscp_usercompanyid INT AUTO_INCREMENT PRIMARY KEY,
	uscp_userid INT NOT NULL,
	uscp_companyid INT NOT NULL,
	uscp_usercreateid INT,
	uscp_datecreate DATETIME,
	uscp_usermodifyid INT,
	uscp_datemodify DATETIME,
	FOREIGN KEY (uscp_userid) REFERENCES users (user_userid),
	FOREIGN KEY (uscp_companyid) REFERENCES companies (comp_companyid)
) ENGINE=InnoDB;

CREATE TABLE usercontacts (
	usco_usercontactid INT AUTO_INCREMENT PRIMARY KEY,
	usco_userid INT NOT NULL,
	usco_name VARCHAR(50) NOT NULL,
	usco_phone VARCHAR(30),
	usco_usercreateid INT,
	usco_datecreate DATETIME,
	usco_usermodifyid INT,
	usco_datemodify DATETIME,
	FOREIGN KEY (usco_userid) REFERENCES users (user_userid)
) ENGINE=InnoDB;

CREATE TABLE userdates (
	usdt_userdateid INT AUTO_INCREMENT PRIMARY KEY,
	usdt_userid INT NOT NULL,
	usdt_date DATE NOT NULL,
	usdt_description VARCHAR(100),
	usdt_usercreateid INT,
	usdt_datecreate DATETIME,
	usdt_usermodifyid INT,
	usdt_datemodify DATETIME,
	FOREIGN KEY (usdt_userid) REFERENCES users (user_userid)
) ENGINE=InnoDB;

CREATE TABLE useremails (
	usem_useremailid INT AUTO_INCREMENT PRIMARY KEY,
	usem_userid INT NOT NULL,
	usem_email VARCHAR(100) NOT NULL,
	usem_usercreateid INT,
	usem_datecreate DATETIME,
	usem_usermodifyid INT,
	usem_datemodify DATETIME,
	FOREIGN KEY (usem_userid) REFERENCES users (user_userid)
) ENGINE=InnoDB;

CREATE TABLE userphones (
	usph_userphoneid INT AUTO_INCREMENT PRIMARY KEY,
	usph_userid INT NOT NULL,
	usph_number VARCHAR(30) NOT NULL,
	usph_usercreateid INT,
	usph_datecreate DATETIME,
	usph_usermodifyid INT,
	usph_datemodify DATETIME,
	FOREIGN KEY (usph_userid) REFERENCES users (user_userid)
) ENGINE=InnoDB;

CREATE TABLE userrelatives (
	usrl_userrelativeid INT AUTO_INCREMENT PRIMARY KEY,
	usrl_userid INT NOT NULL,
	usrl_name VARCHAR(50) NOT NULL,
	usrl_usercreateid INT,
	usrl_datecreate DATETIME,
	usrl_usermodifyid INT,
	usrl_datemodify DATETIME,
	FOREIGN KEY (usrl_userid) REFERENCES users (user_userid)
) ENGINE=InnoDB;

CREATE TABLE usersocials (
	usso_usersocialid INT AUTO_INCREMENT PRIMARY KEY,
	usso_userid INT NOT NULL,
	usso_socialid INT NOT NULL,
	usso_account VARCHAR(100) NOT NULL,
	usso_usercreateid INT,
	usso_datecreate DATETIME,
	usso_usermodifyid INT,
	usso_datemodify DATETIME,
	FOREIGN KEY (usso_userid) REFERENCES users (user_userid),
	FOREIGN KEY (usso_socialid) REFERENCES socials (soci_socialid)
) ENGINE=InnoDB;

CREATE TABLE usertimeclock (
	ustc_usertimeclockid INT AUTO_INCREMENT PRIMARY KEY,
	ustc_userid INT NOT NULL,
	ustc_datetime DATETIME NOT NULL,
	ustc_type CHAR(1) NOT NULL,
	ustc_remoteip VARCHAR(50),
	ustc_usercreateid INT,
	ustc_datecreate DATETIME,
	ustc_usermodifyid INT,
	ustc_datemodify DATETIME,
	FOREIGN KEY (ustc_userid) REFERENCES users (user_userid)
) ENGINE=InnoDB;

CREATE TABLE KEYSGEN (
	TABLENAME VARCHAR(50) PRIMARY KEY,
	KEYVALUE INT NOT NULL DEFAULT 0
) ENGINE=InnoDB;

-- Configuracion que lee PmSFConfig.getFirst(); el uso horario debe ser el del servidor (isservertimezone)
INSERT INTO sfconfigs (sfco_apptitle, sfco_email, sfco_mailserverapi, sfco_maxusers, sfco_maxcompanies, sfco_daytimezone)
	VALUES ('Calsatix', 'sistema@calsatix.example', 'SG.calsatix', 10, 5, 'UTC');

-- Colores de las etiquetas (PmTag asigna uno al azar)
INSERT INTO uicolors (uico_name, uico_css) VALUES ('Azul', 'tagBlue'), ('Verde', 'tagGreen'), ('Rojo', 'tagRed');

-- The stand-in server's store (H2), built by nc.impl.stub.Store on first use.

-- == accounts, corps, users ==
CREATE TABLE sm_account (
	account_code VARCHAR(20) PRIMARY KEY,
	account_name VARCHAR(100),
	data_source VARCHAR(50) NOT NULL
);

CREATE TABLE bd_corp (
	pk_corp VARCHAR(20) PRIMARY KEY,
	unitcode VARCHAR(40),
	unitname VARCHAR(200),
	fathercorp VARCHAR(20),
	isseal CHAR(1) DEFAULT 'N',
	showorder INT DEFAULT 0
);

-- user_type: 1 system administrator, 2 account administrator, 4 user
CREATE TABLE sm_user (
	cuserid VARCHAR(20) PRIMARY KEY,
	user_code VARCHAR(40) NOT NULL,
	user_name VARCHAR(100),
	user_password VARCHAR(100),
	pk_corp VARCHAR(20),
	user_type INT NOT NULL,
	data_source VARCHAR(50) NOT NULL
);

-- == users, corps, rights, functions, login (more) ==

-- Login sessions, by session id. state: A open, S held for its client to resume (as after a
-- server restart). A session that is gone (logged out) has no row.
CREATE TABLE sm_session (
	sid VARCHAR(40) PRIMARY KEY,
	cuserid VARCHAR(20) NOT NULL,
	data_source VARCHAR(50) NOT NULL,
	account_code VARCHAR(20),
	pk_corp VARCHAR(20),
	state CHAR(1) DEFAULT 'A' NOT NULL
);

-- Single-sign-on keys a page logs in with
CREATE TABLE sm_sso_key (
	sso_key VARCHAR(64) PRIMARY KEY,
	cuserid VARCHAR(20) NOT NULL,
	account_code VARCHAR(20),
	pk_corp VARCHAR(20)
);

CREATE TABLE sm_role (
	pk_role VARCHAR(20) PRIMARY KEY,
	role_code VARCHAR(40) NOT NULL,
	role_name VARCHAR(100),
	pk_corp VARCHAR(20)
);

CREATE TABLE sm_user_role (
	pk_role VARCHAR(20),
	cuserid VARCHAR(20),
	PRIMARY KEY (pk_role, cuserid)
);

-- The function registry. Codes nest in steps of two characters. fun_property: 0 openable node,
-- 1 directory, 2 and 3 buttons (class_name holds the button's code, parent_id its node).
-- forbid_flag 1: closed. pk_corp: a corp's private node. org_type: the organisation type.
CREATE TABLE sm_funcregister (
	cfunid VARCHAR(20) PRIMARY KEY,
	fun_code VARCHAR(40) NOT NULL,
	fun_name VARCHAR(100),
	fun_level INT,
	fun_property INT DEFAULT 0 NOT NULL,
	forbid_flag INT DEFAULT 0 NOT NULL,
	class_name VARCHAR(200),
	parent_id VARCHAR(20),
	subsystem_id VARCHAR(20),
	pk_corp VARCHAR(20),
	org_type VARCHAR(20),
	group_flag INT,
	system_flag INT,
	has_para CHAR(1),
	module_type CHAR(1),
	resid VARCHAR(40),
	help_name VARCHAR(100)
);

-- Users' rights to functions (nodes and buttons) in a corp
CREATE TABLE sm_user_power (
	cuserid VARCHAR(20),
	pk_corp VARCHAR(20),
	cfunid VARCHAR(20),
	PRIMARY KEY (cuserid, pk_corp, cfunid)
);

-- Users' rights to data of a resource in a corp
CREATE TABLE sm_data_power (
	cuserid VARCHAR(20),
	pk_corp VARCHAR(20),
	resource_id INT,
	data_id VARCHAR(40),
	PRIMARY KEY (cuserid, pk_corp, resource_id, data_id)
);

-- The administrators' configured functions. kind: SYS system administrator, ACC account
-- administrator
CREATE TABLE sm_config_node (
	kind CHAR(3),
	fun_code VARCHAR(40),
	showorder INT,
	PRIMARY KEY (kind, fun_code)
);

-- The modules (by function code) a corp has enabled, from which period, and the last period
-- settled
CREATE TABLE sm_createcorp (
	pk_corp VARCHAR(20),
	funccode VARCHAR(40),
	enabled_year CHAR(4),
	enabled_month CHAR(2),
	settled_year CHAR(4),
	settled_month CHAR(2),
	PRIMARY KEY (pk_corp, funccode)
);

CREATE TABLE bd_accperiodmonth (
	periodyear CHAR(4),
	periodmonth CHAR(2),
	begindate DATE NOT NULL,
	enddate DATE NOT NULL,
	PRIMARY KEY (periodyear, periodmonth)
);

-- Users' own groups of message receivers
CREATE TABLE sm_usertroop (
	pk_group VARCHAR(20) PRIMARY KEY,
	group_code VARCHAR(40),
	group_name VARCHAR(100),
	owner VARCHAR(20)
);

CREATE TABLE sm_usertroop_member (
	pk_group VARCHAR(20),
	cuserid VARCHAR(20),
	PRIMARY KEY (pk_group, cuserid)
);

-- == messages, mail, menus, flows, files ==

-- Messages, one row for each receiver: a user's PK, or public_message for a public bulletin.
-- msgtype: 1 point-to-point, -1 public. sender is a user code. filename and filecontent: the
-- attachment.
CREATE TABLE pub_message (
	pk_message VARCHAR(20) PRIMARY KEY,
	pk_corp VARCHAR(20),
	sender VARCHAR(40),
	receiver VARCHAR(20) NOT NULL,
	title VARCHAR(128),
	content VARCHAR(1024),
	priority INT,
	msgtype INT,
	titlecolor VARCHAR(40),
	filename VARCHAR(200),
	filecontent BLOB,
	senddate TIMESTAMP
);

-- Users' mail accounts. isdefault: Y the user's default account.
CREATE TABLE pub_mailaccount (
	pk_mailaccount VARCHAR(20) PRIMARY KEY,
	cuserid VARCHAR(40) NOT NULL,
	accountname VARCHAR(100),
	mailaddress VARCHAR(200),
	smtpserver VARCHAR(100),
	pop3server VARCHAR(100),
	username VARCHAR(100),
	password VARCHAR(100),
	isdefault CHAR(1) DEFAULT 'N' NOT NULL
);

-- Persons (a person may be a user), their departments and jobs
CREATE TABLE bd_deptdoc (
	pk_deptdoc VARCHAR(20) PRIMARY KEY,
	deptname VARCHAR(100)
);

CREATE TABLE om_job (
	pk_om_job VARCHAR(20) PRIMARY KEY,
	jobname VARCHAR(100)
);

CREATE TABLE bd_psndoc (
	pk_psndoc VARCHAR(20) PRIMARY KEY,
	psncode VARCHAR(40),
	psnname VARCHAR(100),
	cuserid VARCHAR(20),
	pk_corp VARCHAR(20),
	pk_deptdoc VARCHAR(20),
	pk_om_job VARCHAR(20),
	mobile VARCHAR(40),
	email VARCHAR(100),
	officephone VARCHAR(40)
);

-- Persons who are out, by user
CREATE TABLE pub_outperson (
	cuserid VARCHAR(20) PRIMARY KEY,
	outtime TIMESTAMP
);

-- Desktop icons: users' shortcuts to function nodes and custom items, and the icon library.
-- Icon ids are classpath image paths. typecode: the custom item's type.
CREATE TABLE sm_cmenu_shortcut (
	pk_shortcut VARCHAR(20) PRIMARY KEY,
	cuserid VARCHAR(20) NOT NULL,
	cfunid VARCHAR(20),
	icontext VARCHAR(100),
	iconid VARCHAR(200)
);

CREATE TABLE sm_cmenu_item (
	pk_item VARCHAR(20) PRIMARY KEY,
	cuserid VARCHAR(20) NOT NULL,
	typecode VARCHAR(40),
	itemname VARCHAR(100),
	itemhint VARCHAR(250),
	iconpath VARCHAR(200),
	command VARCHAR(500)
);

-- isdefault: Y the icon shown when an icon has none
CREATE TABLE sm_cmenu_icon (
	ciconid VARCHAR(200) PRIMARY KEY,
	isdefault CHAR(1) DEFAULT 'N' NOT NULL
);

-- Business flows: name and chart (the flow's XML)
CREATE TABLE sm_busiflow (
	pk_busiworkflow VARCHAR(20) PRIMARY KEY,
	name VARCHAR(200),
	wfchart CLOB
);

-- The flow tree. type: 1 folder (named here), 2 flow (named by its flow). iscustom: 0 the system
-- ships it, 1 a user made it. pk_parent: the folder it is in, null at the top.
CREATE TABLE sm_busi_navigation (
	pk_navigation VARCHAR(20) PRIMARY KEY,
	pk_parent VARCHAR(20),
	name VARCHAR(200),
	type INT NOT NULL,
	iscustom CHAR(1) DEFAULT '1' NOT NULL,
	pk_busiworkflow VARCHAR(20)
);

-- Icons of flow-chart steps. productid: the product the icon is for, null for every product.
CREATE TABLE sm_flowchart_icon (
	pk_flowchart_icon VARCHAR(20) PRIMARY KEY,
	productid VARCHAR(20),
	iconbytes BLOB
);

-- Creators of the file store's files and folders, by path
CREATE TABLE pub_filenode (
	filepath VARCHAR(1000) PRIMARY KEY,
	creator VARCHAR(100)
);

-- Menu extensions of function nodes: configkey a ToftPanel class name or a function code
CREATE TABLE sm_funcmenuext (
	configkey VARCHAR(200),
	extclassname VARCHAR(200),
	PRIMARY KEY (configkey, extclassname)
);

-- Which class implements an interface for a function node's ToftPanel class
CREATE TABLE sm_funcnodeapi (
	tpclassname VARCHAR(200),
	interfacename VARCHAR(200),
	implclassname VARCHAR(200),
	PRIMARY KEY (tpclassname, interfacename)
);

-- == desktop tools ==

-- Installed products and their versions, shown by the quick-code command "version"
CREATE TABLE sm_productversion (
	productcode VARCHAR(20) PRIMARY KEY,
	productname VARCHAR(100),
	version VARCHAR(40),
	installdate DATE
);

-- The server's log lines of each user, shown by the quick-code command "log"
CREATE TABLE sm_userlog (
	cuserid VARCHAR(20) NOT NULL,
	ts TIMESTAMP NOT NULL,
	content VARCHAR(1000)
);

-- == mail ==

-- Users' mails, one row for each mail of a user's folders. status: 0 new and 1 read (inbox),
-- 3 not sent (drafts), 4 sent, 2 deleted.
CREATE TABLE pub_mail (
	pk_mail VARCHAR(20) PRIMARY KEY,
	cuserid VARCHAR(20) NOT NULL,
	status INT NOT NULL,
	sender VARCHAR(200),
	receiver VARCHAR(1000),
	cc VARCHAR(1000),
	subject VARCHAR(200),
	sendtime VARCHAR(19),
	receivetime VARCHAR(19)
);

-- == account books ==

-- Account books (organisation type 2), each of a corp
CREATE TABLE bd_glorgbook (
	pk_glorgbook VARCHAR(20) PRIMARY KEY,
	glorgbookcode VARCHAR(40),
	glorgbookname VARCHAR(200),
	pk_corp VARCHAR(20)
);

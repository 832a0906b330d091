package nc.vo.sm.funcreg;

import nc.vo.pub.ValueObject;
import nc.vo.pub.lang.UFBoolean;

/**
 * A function of the function registry (sm_funcregister): a menu directory, an openable node, or a
 * button of a node. Its primary key is its function id.
 */
public class FuncRegisterVO extends ValueObject {

	private String funCode = null;

	private String funName = null;

	private Integer funLevel = null;

	private Integer funProperty = null;

	private Integer forbidFlag = null;

	private String className = null;

	private String dispCode = null;

	private String dsName = null;

	private String parentId = null;

	private String subsystemId = null;

	private String pkCorp = null;

	private Integer groupFlag = null;

	private Integer systemFlag = null;

	private UFBoolean hasPara = null;

	private char moduleType = '0';

	private String resid = null;

	private String helpName = null;

	public FuncRegisterVO() {
	}

	/** The function id, the same as the primary key. */
	public String getFunID() {
		return getPrimaryKey();
	}

	/** The function code; codes nest in steps of two characters. */
	public String getFunCode() {
		return funCode;
	}

	public void setFunCode(String funCode) {
		this.funCode = funCode;
	}

	public String getFunName() {
		return funName;
	}

	public void setFunName(String funName) {
		this.funName = funName;
	}

	/** The depth of the code: its length over two. */
	public Integer getFunLevel() {
		return funLevel;
	}

	public void setFunLevel(Integer funLevel) {
		this.funLevel = funLevel;
	}

	/** 0 an openable node, 1 a directory, 2 and 3 buttons, 4 a parameter, 5 and 6 other nodes. */
	public Integer getFunProperty() {
		return funProperty;
	}

	public void setFunProperty(Integer funProperty) {
		this.funProperty = funProperty;
	}

	/** 1 a closed (forbidden) node, else 0. */
	public Integer getForbidFlag() {
		return forbidFlag;
	}

	public void setForbidFlag(Integer forbidFlag) {
		this.forbidFlag = forbidFlag;
	}

	/** The node's class; for a button, the button's code. */
	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	/** The code the menu nests by; set from the user's rights. */
	public String getDispCode() {
		return dispCode;
	}

	public void setDispCode(String dispCode) {
		this.dispCode = dispCode;
	}

	public void setDsName(String dsName) {
		this.dsName = dsName;
	}

	/** For a button, the primary key of its node. */
	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getSubsystemId() {
		return subsystemId;
	}

	public void setSubsystemId(String subsystemId) {
		this.subsystemId = subsystemId;
	}

	/** The corp owning a corp's private node; null for every corp. */
	public String getPkCorp() {
		return pkCorp;
	}

	public void setPkCorp(String pkCorp) {
		this.pkCorp = pkCorp;
	}

	public Integer getGroupFlag() {
		return groupFlag;
	}

	public void setGroupFlag(Integer groupFlag) {
		this.groupFlag = groupFlag;
	}

	public Integer getSystemFlag() {
		return systemFlag;
	}

	public void setSystemFlag(Integer systemFlag) {
		this.systemFlag = systemFlag;
	}

	public UFBoolean getHasPara() {
		return hasPara;
	}

	public void setHasPara(UFBoolean hasPara) {
		this.hasPara = hasPara;
	}

	public char getModuleType() {
		return moduleType;
	}

	public void setModuleType(char moduleType) {
		this.moduleType = moduleType;
	}

	/** The text id of the name. */
	public String getResid() {
		return resid;
	}

	public void setResid(String resid) {
		this.resid = resid;
	}

	public String getHelpName() {
		return helpName;
	}

	public void setHelpName(String helpName) {
		this.helpName = helpName;
	}

	public String toString() {
		return funCode == null ? funName : funCode + " " + funName;
	}
}

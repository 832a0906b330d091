package nc.vo.sm.login;

import java.io.Serializable;

/**
 * The administrators' configured functions: for the system administrator three parallel arrays
 * (function codes, node classes, names), for the account administrator the function codes.
 */
public class ConfigParser implements Serializable {

	private String[] systemAdmFuncNodes = null;

	private String[] systemAdmFuncClasses = null;

	private String[] systemAdmFuncNames = null;

	private String[] accountAdmFuncNodes = null;

	public ConfigParser(String[] systemAdmFuncNodes, String[] systemAdmFuncClasses, String[] systemAdmFuncNames,
			String[] accountAdmFuncNodes) {
		this.systemAdmFuncNodes = systemAdmFuncNodes;
		this.systemAdmFuncClasses = systemAdmFuncClasses;
		this.systemAdmFuncNames = systemAdmFuncNames;
		this.accountAdmFuncNodes = accountAdmFuncNodes;
	}

	public String[] getSystemAdmFuncNodes() {
		return systemAdmFuncNodes;
	}

	public String[] getSystemAdmFuncClasses() {
		return systemAdmFuncClasses;
	}

	public String[] getSystemAdmFuncNames() {
		return systemAdmFuncNames;
	}

	public String[] getAccountAdmFuncNodes() {
		return accountAdmFuncNodes;
	}
}

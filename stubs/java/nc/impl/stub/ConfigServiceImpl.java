/*
 * Stand-in for the server's configuration: the accounts of sm_account and the administrators'
 * functions of sm_config_node.
 */
package nc.impl.stub;

import java.util.List;

import nc.itf.uap.sf.IConfigService;
import nc.vo.pub.BusinessException;
import nc.vo.sm.config.Account;
import nc.vo.sm.login.ConfigParser;

public class ConfigServiceImpl implements IConfigService {

	public ConfigParser getConfigParser() throws BusinessException {
		List<String[]> sys = Store.query("SELECT f.fun_code, f.class_name, f.fun_name FROM sm_config_node c JOIN sm_funcregister f ON f.fun_code = c.fun_code"
				+ " WHERE c.kind = 'SYS' ORDER BY c.showorder", rs -> new String[] { rs.getString(1), rs.getString(2), rs.getString(3) });
		String[][] columns = new String[3][sys.size()];
		for (int i = 0; i < sys.size(); i++)
			for (int j = 0; j < 3; j++)
				columns[j][i] = sys.get(i)[j];
		List<String> acc = Store.query("SELECT fun_code FROM sm_config_node WHERE kind = 'ACC' ORDER BY showorder", Rows::string);
		return new ConfigParser(columns[0], columns[1], columns[2], acc.toArray(new String[0]));
	}

	public Account[] getAccounts() throws BusinessException {
		return Store.query("SELECT account_code, account_name, data_source FROM sm_account ORDER BY account_code",
				rs -> new Account(rs.getString(1), rs.getString(2), rs.getString(3))).toArray(new Account[0]);
	}
}

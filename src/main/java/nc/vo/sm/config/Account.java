package nc.vo.sm.config;

import java.io.Serializable;

/**
 * An account (set of books) one logs in to: its code, name and data source. An account whose
 * data source is empty is the system account, where the system administrator logs in without a
 * corp. Two accounts are equal when code and data source are.
 */
public class Account implements Serializable {

	private String accountCode = null;

	private String accountName = null;

	private String dataSourceName = null;

	public Account(String accountCode, String accountName, String dataSourceName) {
		this.accountCode = accountCode;
		this.accountName = accountName;
		this.dataSourceName = dataSourceName;
	}

	public String getAccountCode() {
		return accountCode;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	/**
	 * Whether business can be done in this account: every account but the system account.
	 */
	public boolean canDoBusi() {
		return dataSourceName != null && dataSourceName.trim().length() > 0;
	}

	public boolean equals(Object o) {
		if (!(o instanceof Account))
			return false;
		Account a = (Account) o;
		return same(accountCode, a.accountCode) && same(dataSourceName, a.dataSourceName);
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	public int hashCode() {
		return (accountCode == null ? 0 : accountCode.hashCode()) * 31 + (dataSourceName == null ? 0 : dataSourceName.hashCode());
	}

	public String toString() {
		return accountCode + " " + accountName;
	}
}

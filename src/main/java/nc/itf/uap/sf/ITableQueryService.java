package nc.itf.uap.sf;

import nc.vo.pub.BusinessException;

/**
 * Runs queries on the server's database, for the developers' query tool.
 */
public interface ITableQueryService {
	/**
	 * Runs the query, used as given.
	 *
	 * @return row 0 the column names, then one row per result row, each value as text (null for
	 *         SQL NULL)
	 */
	String[][] query(String sql) throws BusinessException;
}

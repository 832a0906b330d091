/*
 * Stand-in for the server's query service (nc.itf.uap.sf.ITableQueryService): runs the query
 * on the store.
 */
package nc.impl.stub;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import nc.itf.uap.sf.ITableQueryService;
import nc.vo.pub.BusinessException;

public class TableQueryServiceImpl implements ITableQueryService {

	public String[][] query(String sql) throws BusinessException {
		try (Connection con = Store.getConnection(); Statement st = con.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			ResultSetMetaData md = rs.getMetaData();
			List<String[]> rows = new ArrayList<String[]>();
			String[] names = new String[md.getColumnCount()];
			for (int i = 0; i < names.length; i++)
				names[i] = md.getColumnLabel(i + 1);
			rows.add(names);
			while (rs.next()) {
				String[] row = new String[names.length];
				for (int i = 0; i < row.length; i++)
					row[i] = rs.getString(i + 1);
				rows.add(row);
			}
			return rows.toArray(new String[0][]);
		} catch (SQLException e) {
			throw new BusinessException(e.getMessage(), e);
		}
	}
}

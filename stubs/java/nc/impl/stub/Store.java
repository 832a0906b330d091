/*
 * Stand-in for the application server's database: an embedded H2 database, built on first use
 * from schema.sql and data.sql. Its URL is the system property nc.stub.db.
 */
package nc.impl.stub;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.h2.tools.RunScript;

import nc.vo.pub.BusinessException;

public class Store {

	/** Makes one object of the current row. */
	public interface Row<T> {
		T read(ResultSet rs) throws SQLException;
	}

	private static boolean built = false;

	public static synchronized Connection getConnection() throws SQLException {
		Connection con = DriverManager.getConnection(System.getProperty("nc.stub.db", "jdbc:h2:mem:nc;DB_CLOSE_DELAY=-1"), "sa", "");
		if (!built) {
			try (ResultSet rs = con.getMetaData().getTables(null, null, "SM_USER", null)) {
				if (!rs.next()) {
					run(con, "/schema.sql");
					run(con, "/data.sql");
				}
			}
			built = true;
		}
		return con;
	}

	private static void run(Connection con, String script) throws SQLException {
		try (InputStreamReader in = new InputStreamReader(Store.class.getResourceAsStream(script), StandardCharsets.UTF_8)) {
			RunScript.execute(con, in);
		} catch (java.io.IOException e) {
			throw new SQLException(e);
		}
	}

	public static <T> List<T> query(String sql, Row<T> row, Object... params) throws BusinessException {
		try (Connection con = getConnection(); PreparedStatement ps = prepare(con, sql, params);
				ResultSet rs = ps.executeQuery()) {
			List<T> list = new ArrayList<T>();
			while (rs.next())
				list.add(row.read(rs));
			return list;
		} catch (SQLException e) {
			throw new BusinessException(e.getMessage(), e);
		}
	}

	/** The first row, or null. */
	public static <T> T queryOne(String sql, Row<T> row, Object... params) throws BusinessException {
		List<T> list = query(sql, row, params);
		return list.isEmpty() ? null : list.get(0);
	}

	/** @return the number of rows changed */
	public static int update(String sql, Object... params) throws BusinessException {
		try (Connection con = getConnection(); PreparedStatement ps = prepare(con, sql, params)) {
			return ps.executeUpdate();
		} catch (SQLException e) {
			throw new BusinessException(e.getMessage(), e);
		}
	}

	/** A new primary key. */
	public static String newKey() {
		return java.util.UUID.randomUUID().toString().replace("-", "").substring(0, 20).toUpperCase();
	}

	private static PreparedStatement prepare(Connection con, String sql, Object... params) throws SQLException {
		PreparedStatement ps = con.prepareStatement(sql);
		for (int i = 0; i < params.length; i++)
			ps.setObject(i + 1, params[i]);
		return ps;
	}
}

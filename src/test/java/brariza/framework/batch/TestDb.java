package brariza.framework.batch;

import java.sql.Connection;
import java.sql.Statement;

import brariza.framework.batch.util.DbUtils;

/**
 * Runs SQL on the batch database of the tests.
 */
public class TestDb {

	public static void execute(String sql) throws Exception {
		Connection conn = DbUtils.getConnection("batch");
		try {
			Statement stmt = conn.createStatement();
			stmt.executeUpdate(sql);
			stmt.close();
		} finally {
			conn.close();
		}
	}
}

package brariza.framework.batch.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import brariza.framework.core.util.StringUtils;

/**
 * 
 * Batch 작업에서 DB를 file로 convert
 * 
 */
public class Db2File {
	/**
	 * Every record, header included, ends with CR LF whatever the platform.
	 */
	static final String CR_LF = "\r\n";

	private Db2File() {
	}

	/**
	 * <pre>
	 * Converts the result set to a file.
	 * </pre>
	 * 
	 * @param rs
	 *            Result set object
	 * @param delim
	 *            Field delimiter
	 * @param fileName
	 *            Target file name
	 * @param append
	 *            Target file append mode
	 * @param writeHeaders
	 *            Write column information
	 * @throws IOException
	 *             IO Exception
	 * @throws SQLException
	 *             SQL Exception
	 */
	public static void convert(ResultSet rs, char delim, String fileName, boolean append, boolean writeHeaders)
			throws IOException, SQLException {
		// A null result set is rejected before any file is opened or truncated.
		if (rs == null) {
			throw new IllegalArgumentException("The resultSet should not be null !");
		}

		ResultSetMetaData rsmd = rs.getMetaData();
		int columnCount = rsmd.getColumnCount();

		File file = new File(fileName);
		Writer writer = null;
		try {
			// With append false an existing file is truncated. Output goes through a
			// 4096-character buffer.
			writer = new BufferedWriter(new FileWriter(file, append), 4096);
		} catch (IOException ioe) {
			throw ioe;
		}

		try {
			// Write header data
			if (writeHeaders) {
				writeHeaderData(rsmd, delim, writer);
			}

			// Write Row data
			writeRowData(rs, columnCount, delim, writer);

			// Flushed here, so a failure to write the rest of the buffer reaches the caller.
			writer.flush();
		} catch (IOException e) {
			throw e;
		} catch (SQLException e) {
			throw e;
		} finally {
			if (writer != null) {
				try {
					// On success the buffer is already flushed. A failure while closing is ignored
					// so that an exception from the try block is the one that reaches the caller.
					writer.close();
				} catch (IOException e) {
				}
				writer = null;
			}
		}
	}

	/**
	 * <pre>
	 * Write the header data
	 * </pre>
	 * 
	 *
	 * @param rsmd
	 *            Result set meta data
	 * @param delim
	 *            Delim
	 * @param writer
	 *            writer
	 * @throws SQLException
	 *             SQL Exception
	 * @throws IOException
	 *             IO Exception
	 */
	protected static void writeHeaderData(ResultSetMetaData rsmd, char delim, Writer writer)
			throws SQLException, IOException {
		int columnCount = rsmd.getColumnCount();

		// Write Column(field) name
		for (int i = 1; i <= columnCount; i++) {
			// Headers use getColumnName, not the column label.
			writer.write(rsmd.getColumnName(i));
			// The delimiter goes only between fields, never after the last one.
			if (i < columnCount) {
				writer.write(delim);
			}
		}
		writer.write(CR_LF);
	}

	/**
	 * <pre>
	 * Write the row data
	 * </pre>
	 * 
	 *
	 * @param rs
	 *            Result set
	 * @param columnCount
	 *            Column count
	 * @param delim
	 *            Delim
	 * @param writer
	 *            writer
	 * @throws IOException
	 *             IO Exception
	 * @throws SQLException
	 *             SQL Exception
	 */
	protected static void writeRowData(ResultSet rs, int columnCount, char delim, Writer writer)
			throws SQLException, IOException {
		while (rs.next()) {

			for (int i = 1; i <= columnCount; i++) {
				// SQL NULL becomes an empty field, for example three columns with a null middle
				// value and ',' give "a,,c".
				writer.write(StringUtils.nvl(rs.getString(i), ""));
				if (i < columnCount) {
					writer.write(delim);
				}
			}

			writer.write(CR_LF);
		}
	}

}

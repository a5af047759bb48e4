/*
 * Immutable description of one column: an id used for lookup, a display name and an SQL type code.
 */
package brariza.framework.core.data;

import java.io.Serializable;

/**
 * 레코드셋의 열 정보. sqlType은 java.sql.Types의 값이다.
 */
public class RecordHeader implements Serializable {

	private static final long serialVersionUID = -2177370829606392475L;

	/**
	 * Record.get compares this id without regard to case, so when two ids differ only in case the
	 * earlier column wins.
	 */
	private final String id;

	private final String name;

	private final int sqlType;

	public RecordHeader(String id, String name, int sqlType) {
		this.id = id;
		this.name = name;
		this.sqlType = sqlType;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getSqlType() {
		return sqlType;
	}
}

/*
 * Holds one row's string values by position and reads them by column name, using the header list
 * its record set attaches.
 */
package brariza.framework.core.data;

import java.util.ArrayList;
import java.util.List;

/**
 * IRecord 구현.
 */
public class Record implements IRecord {

	private static final long serialVersionUID = 1920457046393010372L;

	private final List values;

	/** 레코드셋에 추가될 때 그 레코드셋의 헤더 목록 */
	List headers = null;

	public Record(int size) {
		values = new ArrayList(size);
	}

	public void add(String value) {
		values.add(value);
	}

	public String get(String name) {
		// Walks headers and values in step and stops at the shorter list. Returns the first
		// case-insensitive match, so a record that was never added to a record set always yields
		// null.
		for (int i = 0; headers != null && i < headers.size() && i < values.size(); i++) {
			if (((RecordHeader) headers.get(i)).getId().equalsIgnoreCase(name))
				return (String) values.get(i);
		}
		return null;
	}
}

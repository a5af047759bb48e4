/*
 * Contract for an identified record set: headers describe the columns, records hold the rows, and
 * getRecords iterates the rows.
 */
package brariza.framework.core.data;

import java.io.Serializable;
import java.util.Iterator;

/**
 * 헤더와 레코드의 목록.
 */
public interface IRecordSet extends Serializable {

	String getId();

	void addHeader(RecordHeader header);

	void addRecord(IRecord record);

	Iterator getRecords();
}

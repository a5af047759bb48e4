/*
 * Keeps an id, an ordered header list and the records added to it, in insertion order.
 */
package brariza.framework.core.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * IRecordSet 구현. 추가된 레코드는 이 레코드셋의 헤더 이름으로 값을 읽는다.
 */
public class RecordSet implements IRecordSet {

	private static final long serialVersionUID = -5059962616702779164L;

	private final String id;

	private final List headers = new ArrayList();

	private final List records = new ArrayList();

	public RecordSet(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void addHeader(RecordHeader header) {
		headers.add(header);
	}

	public void addRecord(IRecord record) {
		// Only Record instances receive the header list. Because the list itself is shared,
		// headers added later also apply to records already added. Other IRecord implementations
		// are stored untouched.
		if (record instanceof Record)
			((Record) record).headers = headers;
		records.add(record);
	}

	public Iterator getRecords() {
		return records.iterator();
	}
}

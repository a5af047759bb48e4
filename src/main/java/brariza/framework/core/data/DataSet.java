/*
 * Stores named string fields and record sets in two separate maps.
 */
package brariza.framework.core.data;

import java.util.HashMap;
import java.util.Map;

/**
 * IDataSet 구현.
 */
public class DataSet implements IDataSet {

	private static final long serialVersionUID = 4470352412371508251L;

	private final Map fields = new HashMap();

	private final Map recordSets = new HashMap();

	public void putField(String name, String value) {
		// Putting a field a second time keeps only the latest value.
		fields.put(name, value);
	}

	public String getField(String name) {
		return (String) fields.get(name);
	}

	public void putRecordSet(IRecordSet recordSet) {
		// Keyed by the record set's own id, so adding a second record set with the same id
		// replaces the first.
		recordSets.put(recordSet.getId(), recordSet);
	}

	public IRecordSet getRecordSet(String id) {
		return (IRecordSet) recordSets.get(id);
	}
}

/*
 * Contract for a value object that carries named string fields and record sets looked up by id.
 */
package brariza.framework.core.data;

/**
 * 필드와 레코드셋을 담는 데이터셋.
 */
public interface IDataSet extends IValueObject {

	void putField(String name, String value);

	String getField(String name);

	void putRecordSet(IRecordSet recordSet);

	IRecordSet getRecordSet(String id);
}

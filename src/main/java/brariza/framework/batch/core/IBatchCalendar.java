/*
 * Serializable calendar with an id and a list of date strings, plus a membership test.
 */
package brariza.framework.batch.core;

import java.io.Serializable;
import java.util.List;

public interface IBatchCalendar extends Serializable {
	String getId();
	List getDates();
	void setId(String id);
	void setDates(List dates);
	void addDate(String date);
	boolean containsDate(String date);
}

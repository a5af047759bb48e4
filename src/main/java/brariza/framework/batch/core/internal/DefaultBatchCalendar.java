/*
 * Holds one batch calendar's id and a mutable list of date strings. addDate appends to that list
 * and containsDate searches it with equals, so duplicate dates are kept.
 */
package brariza.framework.batch.core.internal;

import java.util.ArrayList;
import java.util.List;

import brariza.framework.batch.core.IBatchCalendar;

/**
 * 배치 달력. 달력 ID와 날짜(yyyyMMdd) 목록을 가진다.
 */
public class DefaultBatchCalendar implements IBatchCalendar {

	private static final long serialVersionUID = -4519301783467092744L;

	private String id = null;

	private List dates = new ArrayList();

	public DefaultBatchCalendar(String id) {
		this.id = id;
	}

	public String getId() {
		return this.id;
	}

	public List getDates() {
		return this.dates;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setDates(List dates) {
		// Swaps in the caller's list itself, so later addDate and containsDate calls work on that
		// same list.
		this.dates = dates;
	}

	public void addDate(String date) {
		this.dates.add(date);
	}

	public boolean containsDate(String date) {
		return this.dates.contains(date);
	}
}

package brariza.framework.batch.core;

import java.io.Serializable;
import java.util.Calendar;

/**
 * isIncluded tests a single date. nextSchedule returns a date computed from the given start, or null
 * when no later date is included.
 */
public interface IBatchJobSchedule extends Serializable {
	boolean isIncluded(Calendar c);
	Calendar nextSchedule(Calendar startDate);
}

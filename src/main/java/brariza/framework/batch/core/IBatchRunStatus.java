/*
 * Serializable, cloneable live state of one job run: status, step, progress, start and end times,
 * per-run and total counts, named output parameters, and separate system and user data maps.
 * Output parameters hold Strings, while system and user data hold any Object. Each of these three
 * has a getAll method that returns everything as a single String.
 */
package brariza.framework.batch.core;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public interface IBatchRunStatus extends Serializable, Cloneable {
	String getStatus();
	String getJobStepNo();
	int getProgress();
	Date getStartTime();
	Date getEndTime();
	int getProcessCount();
	int getSuccessCount();
	int getTotalProcessCount();
	int getTotalSuccessCount() ;
	List getOutputParameterNames();
	boolean hasOutputParameter(String paramName);
	String getOutputParameter(String paramName);
	String getAllOutputParameters();
	List getSystemDataNames();
	Object getSystemData(String key);
	String getAllSystemData();
	void removeSystemData(String key);
	
	List getUserDataNames();
	Object getUserData(String key);
	String getAllUserData();
	void removeUserData(String key);
	/**
	 * Holds a Throwable attached to the run through setException.
	 */
	Throwable getException();
	void setStatus(String status);
	void setJobStepNo(String stepNo);
	void setProgress(int progress);
	void setStartTime(Date date);
	void setEndTime(Date date);
	void setProcessCount(int processCount) ;
	/**
	 * Each increase method takes an amount to add and returns an int, unlike the void setters.
	 */
	int increaseProcessCount(int num);
	void setSuccessCount(int successCount);
	int increaseSuccessCount(int num);
	void setTotalProcessCount(int totalProcessCount);
	int increaseTotalProcessCount(int num);
	void setTotalSuccessCount(int totalSuccessCount);
	int increaseTotalSuccessCount(int num);
	void setOutputParameter(String key, String value);
	void setSystemData(String key, Object data);
	void setUserData(String key, Object data);
	void setException(Throwable t) ;
}

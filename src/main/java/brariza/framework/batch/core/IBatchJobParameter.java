/*
 * Serializable definition of one job parameter, with a position index within its job, a type,
 * names, value logic and a description.
 */
package brariza.framework.batch.core;

import java.io.Serializable;

public interface IBatchJobParameter extends Serializable {
	/**
	 * Six shared constants, each of whose values equals its own name; the interface attaches no
	 * behaviour to them.
	 */
	String SYS_CURRENT_YEAR = "SYS_CURRENT_YEAR";
	String SYS_CURRENT_MONTH = "SYS_CURRENT_MONTH";
	String SYS_CURRENT_DAY = "SYS_CURRENT_DAY";
	String SYS_CURRENT_DATE = "SYS_CURRENT_DATE";
	String JOB_IPARAM_VALUE = "JOB_IPARAM_VALUE";
	String JOB_OPARAM_VALUE = "JOB_OPARAM_VALUE";
	String getJobId();
	String getId();
	int getIndex();
	String getType();
	String getName();
	String getEnglishName();
	String getValueLogic();
	String getDescription();
	
	void setJobId(String jobId);
	void setId(String id);
	void setIndex(int index);
	void setType(String type);
	void setName(String name);
	void setEnglishName(String engName);
	void setValueLogic(String logic);
	void setDescription(String desc);
}

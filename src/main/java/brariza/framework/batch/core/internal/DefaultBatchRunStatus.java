package brariza.framework.batch.core.internal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import brariza.framework.batch.core.IBatchRunStatus;
import brariza.framework.batch.util.BatchCommonUtils;
import brariza.framework.batch.util.BatchDateUtils;

/**
 *  배치작업의 실행상태정보 객체 Class이다.
 */
public class DefaultBatchRunStatus implements IBatchRunStatus
{
	/** serialVersionUID */
	private static final long serialVersionUID = -3962560827232537841L;
	
	//properties ===============================================================================
	/** 배치작업수행상태코드 */
	private String status = null;
	/** 작업스텝번호 */
	private String jobStepNo = null;
	/** 진행도(복수의 JobStep별 진행도여도 전체진행도로 표시한다. ex) 15(%) */
	private int progress = 0;
	/** 수행시작일시 */
	private Date startTime = null;
	/** 수행종료일시 */
	private Date endTime = null;
	/** jobStep별 처리건수 */
	private int processCount = 0;
	/** jobStep별 처리성공건수 */
	private int successCount = 0;
	/** 전체처리작업건수(Tasklet방식에서만 사용) */
	private int totalProcessCount = 0;
	/** 전체처리작업성공건수(Tasklet방식에서만 사용) */
	private int totalSuccessCount = 0;
	/** 처리작업의 Output Parameter Map */
	protected Map outParamMap = null;
	/** 시스템 데이터 Map */
	protected Map sysDataMap = null;
	/** 사용자 데이터 Map */
	protected Map userDataMap = null;
	/** 작업수행중오류예외코드 */
	protected transient Throwable exception = null;	
	//==========================================================================================
	
	// constructor --------------------------------------------
	public DefaultBatchRunStatus()
	{
		// Each map is wrapped so that single get, put and remove calls are atomic across threads.
		// LinkedHashMap keeps insertion order, and the name lists and toString show that order.
		outParamMap = Collections.synchronizedMap(new LinkedHashMap());
		sysDataMap = Collections.synchronizedMap(new LinkedHashMap());
		userDataMap = Collections.synchronizedMap(new LinkedHashMap());
	}

	/**
	 * 배치작업수행상태코드를 반환한다.
	 * @return 배치작업수행상태코드(enum(P),done(D),inprogress(I),fail(F))
	 */
	public String getStatus()
	{
		return this.status;
	}

	/**
	 * 작업스텝번호를 반환한다.
	 * @return 작업스텝번호
	 */
	public String getJobStepNo()
	{
		return this.jobStepNo;
	}

	/**
	 * 진행도(복수의 JobStep별 진행도여도 전체진행도로 표시한다. ex) 15(%))
	 * @return 진행도
	 */
	public int getProgress()
	{
		return this.progress;
	}
	
	/**
	 * 작업의  output parameter명 List.
	 * @return  output parameter명 List
	 */
	public List getOutputParameterNames()
	{
		// Returns a new list, so callers may change it without touching the map. Names come in
		// insertion order, and an empty map gives an empty list.
		Set keySet = outParamMap.keySet();
		List keys = new ArrayList();
		
		// walked under the map's lock, as a synchronized map's views require
		synchronized (outParamMap)
		{
			for (Iterator it = keySet.iterator(); it.hasNext(); )
			{
				// The cast holds because setOutputParameter only stores String keys.
				String key = (String) it.next();
				keys.add(key);
			}
		}
		
		return keys;
	}

	/**
	 * Output parameter Map을 가지고 있는지를 반환한다.
	 * @param outputParamName Output parameter명
	 * @return output parameter값 Map을 가지고 있는 여부(true(O), false(X))
	 */
	public boolean hasOutputParameter(String outputParamName)
	{
		return this.outParamMap.containsKey(outputParamName);
	}
	
	/**
	 * output parameter값을 반환한다.
	 * @param outputParamName output parameter명
	 * @return output parameter값
	 */
	public String getOutputParameter(String outputParamName)
	{
		// Returns null both for an unknown name and for a name stored with a null value;
		// hasOutputParameter tells the two apart.
		return (String)this.outParamMap.get(outputParamName);
	}
	
	/**
	 * 작업의 output parameter Map String.
	 * @return output parameter Map String
	 */
	public String getAllOutputParameters()
	{
		return BatchCommonUtils.toString(outParamMap);
	}
	
	/**
	 * 작업종료일시를 반환한다.
	 * @return 작업종료일시
	 */
	public Date getEndTime()
	{
		return this.endTime;
	}

	/**
	 * 유효처리건수를 반환한다.
	 * @return 유효처리건수
	 */
	public int getProcessCount()
	{
		return this.processCount;
	}
	
	/**
	 * 작업수행시작일시를 반환한다.
	 * @return 작업수행시작일시
	 */
	public Date getStartTime()
	{
		return this.startTime;
	}

	/**
	 * 처리성공건수를 반환한다.
	 * @return 처리성공건수
	 */
	public int getSuccessCount()
	{
		return this.successCount;
	}
	
	/**
	 * 시스템 데이터 이름들을 반환한다.
	 * @return List 시스템 데이터 이름들
	 */
	public List getSystemDataNames() 
	{
		// This copies the keys out the same way as getOutputParameterNames; setSystemData only
		// takes String names, so the cast holds.
		Set keySet = sysDataMap.keySet();
		List keys = new ArrayList();
		
		synchronized (sysDataMap)
		{
			for (Iterator it = keySet.iterator(); it.hasNext(); )
			{
				String key = (String) it.next();
				keys.add(key);
			}
		}
		
		return keys;
	
	}

	
	/**
     * 시스템 데이터를 반환한다.
     * 
     * @param name 시스템 데이터 이름
     */
	public Object getSystemData(String name) 
	{
		return this.sysDataMap.get(name);
	}
	

	
	/**
	 * 작업의 system data Map String.
	 * @return system data Map String
	 */
	public String getAllSystemData()
	{
		return BatchCommonUtils.toString(sysDataMap);
	}
	
	/**
	 * 시스템 데이터를 제거한다.
	 * @param name 시스템 데이터 이름
	 */
	public void removeSystemData(String name) {
		 
		// Removing a name that is not present does nothing.
		this.sysDataMap.remove(name);
	}
	

	/**
	 * 전체처리작업건수를 반환한다.
	 * @return 전체처리작업건수
	 */
	public int getTotalProcessCount() 
	{
		return this.totalProcessCount;
	}

	/**
	 * 전체처리작업성공건수를 반환한다.
	 * @return 전체처리작업성공건수
	 */
	public int getTotalSuccessCount() 
	{
		return this.totalSuccessCount;
	}
	
	/**
	 * 사용자 데이터 이름들을 반환한다.
	 * @return List 사용자 데이터 이름들
	 */
	public List getUserDataNames() 
	{
		Set keySet = userDataMap.keySet();
		List keys = new ArrayList();
		
		synchronized (userDataMap)
		{
			for (Iterator it = keySet.iterator(); it.hasNext(); )
			{
				String key = (String) it.next();
				keys.add(key);
			}
		}
		return keys;
	}

	
	/**
     * 사용자 데이터를 반환한다.
     * @param name 사용자 데이터 키
     */
	public Object getUserData(String name) 
	{
		return this.userDataMap.get(name);
	}
	

	/**
	 * 작업의 user data Map String.
	 * @return user data Map String
	 */
	public String getAllUserData()
	{
		return BatchCommonUtils.toString(userDataMap);
	}
	
	/**
	 * 사용자 데이터를 제거한다.
	 * @param name 사용자 데이터 키
	 */
	public void removeUserData(String name) {
		 
		this.userDataMap.remove(name);
	}
	
	/**
	 * 발생한 예외를 반환한다.
	 * @return 발생한 예외
	 */
	public Throwable getException()
	{
		// Always null after this object has been deserialized, since the field is transient and is
		// not written out.
		return this.exception;
	}

	/**
	 * 배치작업수행상태코드를 설정한다.
	 * @param status 배치작업수행상태코드(enum(P),done(D),inprogress(I),fail(F))
	 */
	public void setStatus(String status)
	{
		this.status = status;
	}

	/**
	 * 작업스텝번호를 설정한다.
	 * @param jobStepNo 작업스텝번호
	 */
	public void setJobStepNo(String jobStepNo)
	{
		this.jobStepNo = jobStepNo;
	}

	/**
	 * 진행도(복수의 JobStep별 진행도여도 전체진행도로 표시한다. ex) 15(%))
	 * @param percent 진행도
	 */
	public void setProgress(int percent)
	{
		// The value is stored as given, with no clamping to 0 to 100.
		this.progress = percent;
	}
	
	/**
	 * output parameter명과 값을 설정한다.
	 * @param outputParamName output parameter명
	 * @param outputParamValue output parameter값
	 */
	public void setOutputParameter(String outputParamName, String outputParamValue)
	{
		this.outParamMap.put(outputParamName, outputParamValue);
	}

	
	/**
	 * 작업종료일시를 설정한다.
	 * @param endTime 작업종료일시
	 */
	public void setEndTime(Date endTime)
	{
		this.endTime = endTime;
	}

	/**
	 * 유효처리건수를 설정한다.
	 * @param processCount 유효처리건수
	 */
	public void setProcessCount(int processCount)
	{
		this.processCount = processCount;
	}
	
	/**
	 * 작업수행시작일시를 설정한다.
	 * @param startTime 작업수행시작일시
	 */
	public void setStartTime(Date startTime)
	{
		this.startTime = startTime;
	}

	/**
	 * 처리성공건수를 설정한다.
	 * @param successCount 처리성공건수
	 */
	public void setSuccessCount(int successCount)
	{
		this.successCount = successCount;
	}
	
	/**
     * 시스템 데이터를 설정한다.
     * @param name 시스템 데이터 이름
     * @param value 시스템 데이터
     */
	public void setSystemData(String name, Object value) {
		this.sysDataMap.put(name,value);
	}	
	
	/**
	 * 전체처리작업건수를 설정한다.
	 * @param totalProcessCount Job 처리건수
	 */
	public void setTotalProcessCount(int totalProcessCount) 
	{
		this.totalProcessCount = totalProcessCount;
	}
	
	/**
	 * 전체처리작업성공건수를 설정한다.
	 * @param totalSuccessCount Job 처리성공건수
	 */
	public void setTotalSuccessCount(int totalSuccessCount) 
	{
		this.totalSuccessCount = totalSuccessCount;
	}
	
	/**
     * 사용자 데이터를 설정한다.
     * @param name 사용자 데이터 키
     * @param value 사용자 데이터
     */
	public void setUserData(String name,Object value) {
		this.userDataMap.put(name,value);
	}	
	
	/**
	 * 작업처리건수를 증가시킨다.
	 * @param count 증가시킬 처리건수
	 * @return 증가된 처리건수
	 */
	public int increaseProcessCount(int count)
	{
		// A negative count lowers the total. int addition wraps, so Integer.MAX_VALUE plus 1 gives
		// Integer.MIN_VALUE.
		this.processCount += count;
		
		return this.processCount;
	}
	
	/**
	 * 작업처리성공건수를 증가시킨다.
	 * @param count 증가시킬 처리성공건수
	 * @return 증가된 처리성공건수
	 */
	public int increaseSuccessCount(int count)
	{
		this.successCount += count;
		
		return this.successCount;
	}	
	
	
	/**
     * Job 처리건수를 증가한다.
     * 
     * @param count 증가시킬 Job 처리건수
     * @return int 증가된 Job 처리건수
     */
	public int increaseTotalProcessCount(int count) 
	{
		this.totalProcessCount += count;
		
		return this.totalProcessCount;
	}
	
	/**
     * Job 처리성공건수를 증가한다.
     
     * @param count 증가시킬 Job 처리성공건수
     * @return int 증가된 Job 처리성공건수
     */
	public int increaseTotalSuccessCount(int count) 
	{
		this.totalSuccessCount += count;
		
		return this.totalSuccessCount;
	}

	/**
	 * 작업수행중 발생된 오류예외를 설정한다.
	 * @param exception 작업수행중 발생된 오류예외
	 */
	public void setException(Throwable exception)
	{
		this.exception = exception;
	}

	/**
	 * 작업수행상태정보객체를 문자열로 반환한다.
	 * @return 작업수행상태정보객체를 문자열
	 */
	public String toString()
	{
        StringBuffer buff = new StringBuffer();
        
        buff.append("DefaultBatchRunStatus[");
        buff.append("status=").append(this.status);
        buff.append(", jobStepNo=").append(this.jobStepNo);
        buff.append(", progress=").append(this.progress);
        // startTime goes through BatchDateUtils.formatDateTime while endTime uses Date.toString,
        // so the two print in different formats.
        buff.append(", startTime=").append(BatchDateUtils.formatDateTime(this.startTime));
        buff.append(", endTime=").append(this.endTime);
        buff.append(", outParamMap=").append(this.outParamMap);
        buff.append(", sysDataMap=").append(this.sysDataMap);
        buff.append(", userDataMap=").append(this.userDataMap);
        buff.append(", processCount=").append(this.processCount);
        buff.append(", successCount=").append(this.successCount);
        buff.append(", totalProcessCount=").append(this.totalProcessCount);
        buff.append(", totalSuccessCount=").append(this.totalSuccessCount);
        buff.append(", exception=").append(this.exception);
        buff.append("]");
        
        return buff.toString();
	}

	/**
     * IBatchRunStatus 객체를 복제한다.
     * 
     * @return 복제된 IBatchRunStatus 객체
     */
	public Object clone()
	{
		// Builds a new DefaultBatchRunStatus instead of calling super.clone, so a subclass
		// instance comes back as this base type.
		DefaultBatchRunStatus bStatus = new DefaultBatchRunStatus();
		
		bStatus.status = this.status;
		bStatus.jobStepNo = this.jobStepNo;
		bStatus.progress = this.progress;
		// The Date objects are shared, not copied, so calling setTime on one shows in both.
		bStatus.startTime = this.startTime;
		bStatus.endTime = this.endTime;
		bStatus.processCount = this.processCount;
		bStatus.successCount = this.successCount;
		bStatus.totalProcessCount = this.totalProcessCount;
		bStatus.totalSuccessCount = this.totalSuccessCount;
		// Maps are copied one level deep. The clone can add or remove entries on its own, but the
		// value objects are shared. Insertion order is kept.
		bStatus.outParamMap = Collections.synchronizedMap(new LinkedHashMap(this.outParamMap));
		bStatus.sysDataMap = Collections.synchronizedMap(new LinkedHashMap(this.sysDataMap));
		bStatus.userDataMap = Collections.synchronizedMap(new LinkedHashMap(this.userDataMap));
		// The same Throwable instance is shared with the original.
		bStatus.exception = this.exception;
		
		return bStatus;
	}
}

/*
 * Holds the state of one batch job run: the job definition, base date, issuer, wasInstanceId, run
 * sequence, last-job flag, named string parameters and a run-status object. Callers fill it
 * through setters and read it back through getters. Parameters live in an insertion-ordered map,
 * so parameter names and the combined parameter string follow the order in which they were set.
 * clone builds separate copies of the job, the parameter map and the run status, so a copy can
 * change without touching the original.
 */
package brariza.framework.batch.core.internal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import brariza.framework.batch.core.IBatchContext;
import brariza.framework.batch.core.IBatchJobInfo;
import brariza.framework.batch.core.IBatchRunStatus;
import brariza.framework.batch.util.BatchCommonUtils;

/**
 * {@code IBatchContext}의 기본 구현체이다.
 * <p>
 * {@link IBatchContext}에 대한 설명은 {@link IBatchContext}의 javadoc 을 참고하라.
 * </p>
 */
public class DefaultBatchContext implements IBatchContext {
    
    private static final long serialVersionUID = -2781975133904251168L;
    
    private IBatchJobInfo job;
    private String baseDate;
    private String issuer;
    private String wasInstanceId;
    /**
     * Starts at 1 until setJobSequence is called.
     */
    private int jobSequence = 1;
    /**
     * Defaults to true until setLastJob changes it.
     */
    private boolean lastJob = true;
    /**
     * LinkedHashMap keeps insertion order. Putting an existing name again replaces its value but
     * keeps its original position. The field is protected, so subclasses read and write it
     * directly.
     */
    protected Map paramMap = new LinkedHashMap();
    /**
     * Each context starts with its own DefaultBatchRunStatus. setBatchRunStatus can replace it,
     * but clone requires a DefaultBatchRunStatus.
     */
    protected IBatchRunStatus batchRunStatus = new DefaultBatchRunStatus();

    public DefaultBatchContext() {

    }

    /**
     * Runs the no-arg constructor first, then stores the given job reference as is.
     */
    public DefaultBatchContext(IBatchJobInfo jobInfo) {
        this();
        setJobInfo(jobInfo);
    }
    
    public IBatchJobInfo getJobInfo() {
        return job;
    }

    public void setJobInfo(IBatchJobInfo job) {
        this.job = job;
    }

    public boolean hasParameter(String paramName) {
        return paramMap.containsKey(paramName);
    }

    /**
     * Returns null when the name is absent. The String cast holds for values added through
     * setParameter.
     */
    public String getParameter(String paramName) {
        return (String) paramMap.get(paramName);
    }

    /**
     * Renders the whole parameter map as one string through BatchCommonUtils.toString.
     */
    public String getAllParameters() {
        return BatchCommonUtils.toString(paramMap);
    }

    public void removeParameter(String paramName) {
        paramMap.remove(paramName);
    }

    public void setParameter(String paramName, String value) {
        paramMap.put(paramName, value);
    }

    public IBatchRunStatus getBatchRunStatus() {
        return batchRunStatus;
    }

    public void setBatchRunStatus(IBatchRunStatus status) {
        this.batchRunStatus = status;
    }

    public String getBaseDate() {
        return baseDate;
    }

    public String getIssuer() {
        return issuer;
    }

    public int getJobSequence() {
        return jobSequence;
    }

    /**
     * Copies the key names into a new list, so changing the list does not affect the parameters.
     */
    public List getParameterNames() {
        Set keySet = paramMap.keySet();
        final List keys = new ArrayList();
        final Iterator it = keySet.iterator();
        while (it.hasNext()) {
            final String key = (String) it.next();
            keys.add(key);
        }
        return keys;
    }

    public String getWasInstanceId() {
        return wasInstanceId;
    }

    public boolean isLastJob() {
        return lastJob;
    }

    public void setBaseDate(String baseDate) {
        this.baseDate = baseDate;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public void setJobSequence(int sequence) {
        this.jobSequence = sequence;
    }

    public void setLastJob(boolean lastJob) {
        this.lastJob = lastJob;
    }

    public void setWasInstanceId(String wasInstanceId) {
        this.wasInstanceId = wasInstanceId;
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("DefaultBatchContext[");
        buffer.append("job=").append(job);
        buffer.append(", baseDate=").append(baseDate);
        buffer.append(", issuer=").append(issuer);
        buffer.append(", wasInstanceId=").append(wasInstanceId);
        buffer.append(", jobSequence=").append(jobSequence);
        buffer.append(", lastJob=").append(lastJob);
        buffer.append(", paramMap=").append(paramMap);
        buffer.append(", batchRunStatus=").append(batchRunStatus);
        buffer.append("]");

        return buffer.toString();
    }
    
    /**
     * Builds the copy through the no-arg constructor and clones the job and the run status.
     * Strings and primitives are copied by value. The casts require job to be a non-null
     * DefaultBatchJobInfo and batchRunStatus to be a DefaultBatchRunStatus. Otherwise a
     * ClassCastException or NullPointerException is thrown.
     */
    public Object clone() {
        DefaultBatchContext cloned = new DefaultBatchContext();
        cloned.job = (IBatchJobInfo)((DefaultBatchJobInfo)this.job).clone();
        cloned.baseDate = this.baseDate;
        cloned.issuer = this.issuer;
        cloned.wasInstanceId = this.wasInstanceId;
        cloned.jobSequence = this.jobSequence;
        cloned.lastJob = this.lastJob;
        // Creates a new map with the same entries, so later parameter changes on either context
        // are not shared.
        cloned.paramMap = new LinkedHashMap(this.paramMap);
        cloned.batchRunStatus = (IBatchRunStatus)((DefaultBatchRunStatus)this.batchRunStatus).clone();
        
        return cloned;
    }
}

/*
 * Reads and writes batch job log records through the inherited sqlManager, and each operation
 * names a mapped statement under batch.log. Each insert, update and delete opens a session, runs
 * its statement, commits, and closes the session in a finally block, so every write is its own
 * transaction. Queries call sqlManager without starting a session and pass jobId, jobBaseDate and
 * sometimes jobSequence as a map of named parameters. Every failure is rethrown as
 * BatchRuntimeException with the same message code, so callers see one unchecked type.
 */
package brariza.framework.batch.core.dao.internal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import brariza.framework.batch.core.IBatchJobLog;
import brariza.framework.batch.core.dao.AbstractSqlDao;
import brariza.framework.batch.core.dao.IBatchLogDao;
import brariza.framework.batch.core.exception.BatchRuntimeException;
import brariza.framework.batch.core.internal.DefaultBatchJobLog;
import brariza.framework.batch.util.BatchCommonUtils;

/**
 * Batch Job 수행 정보를 관리하기 위한 {@link IBatchLogDao} 인터페이스의 기본 구현체이다.
 */
public class DefaultBatchLogDao extends AbstractSqlDao implements
        IBatchLogDao {

    /**
     * Passes the whole log object as the statement parameter. If the insert throws, the commit is
     * skipped, and endSession still runs.
     */
    public void createBatchLog(IBatchJobLog batchJobLog) {
        try {
            sqlManager.startSession();
            sqlManager.insert("batch.log.insertJobLog", batchJobLog);
            sqlManager.commit();
        } catch (Exception e) {
            throw new BatchRuntimeException("SKFS3102", e);
        } finally {
            sqlManager.endSession();
        }
    }

    public void updateBatchLog(IBatchJobLog batchJobLog) {
        try {
            sqlManager.startSession();
            sqlManager.update("batch.log.updateJobLog", batchJobLog);
            sqlManager.commit();
        } catch (Exception e) {
            throw new BatchRuntimeException("SKFS3102", e);
        } finally {
            sqlManager.endSession();
        }
    }

    /**
     * Builds a temporary log holding the key fields and the new status. It then runs a lookup with
     * the same statement id the update uses and stores the result on that object as jobSequence.
     * The lookup and the update share one session and one commit.
     */
    public void updateLastJobStatus(String jobId, String baseDate, String jobStatusXd, String jobEndDateTime) {
        DefaultBatchJobLog jobLog = new DefaultBatchJobLog();
        jobLog.setJobId(jobId);
        jobLog.setJobBaseDate(baseDate);
        jobLog.setJobStatusXd(jobStatusXd);
        jobLog.setJobEndDateTime(jobEndDateTime);

        try {
            sqlManager.startSession();
            // The lookup result is cast to Integer. It must be read before the update, because the
            // update's parameter object carries it.
            Integer maxCount = (Integer)sqlManager.queryForObject("batch.log.updateLastJobStatus", jobLog);
            jobLog.setJobSequence(maxCount);
            sqlManager.update("batch.log.updateLastJobStatus", jobLog);
            sqlManager.commit();
        } catch (Exception e) {
            throw new BatchRuntimeException("SKFS3102", e);
        } finally {
            sqlManager.endSession();
        }
    }

    /**
     * Passes only jobBaseDate, so the shared getBatchJobLogs statement runs without a jobId. The
     * overload below adds jobId to the same statement.
     */
    public List getBatchLogs(String baseDate) {
        Map paramMap = new HashMap();
        paramMap.put("jobBaseDate", baseDate);

        try {
            return sqlManager.queryForList("batch.log.getBatchJobLogs", paramMap);
        } catch (Exception e) {
            throw new BatchRuntimeException("SKFS3102", e);
        }
    }

    public List getBatchLogs(String jobId, String baseDate) {
        Map paramMap = new HashMap();
        paramMap.put("jobId", jobId);
        paramMap.put("jobBaseDate", baseDate);

        try {
            return sqlManager.queryForList("batch.log.getBatchJobLogs", paramMap);
        } catch (Exception e) {
            throw new BatchRuntimeException("SKFS3102", e);
        }
    }

    /**
     * Reuses getBatchJobLogs with jobSequence added and reads the result as a single object. The
     * sequence goes in as a String.
     */
    public IBatchJobLog getBatchLog(String jobId, String baseDate, String sequence) {
        Map paramMap = new HashMap();
        paramMap.put("jobId", jobId);
        paramMap.put("jobBaseDate", baseDate);
        paramMap.put("jobSequence", sequence);

        try {
            return (IBatchJobLog)sqlManager.queryForObject("batch.log.getBatchJobLogs", paramMap);
        } catch (Exception e) {
            throw new BatchRuntimeException("SKFS3102", e);
        }
    }

    public IBatchJobLog getLastBatchLog(String jobId, String baseDate) {
        Map paramMap = new HashMap();
        paramMap.put("jobId", jobId);
        paramMap.put("jobBaseDate", baseDate);

        try {
            return (IBatchJobLog)sqlManager.queryForObject("batch.log.getLastBatchJobLog", paramMap);
        } catch (Exception e) {
            throw new BatchRuntimeException("SKFS3102", e);
        }
    }

    /**
     * Reduces all logs for the base date to one per job id, keeping the entry with the highest job
     * sequence. The LinkedHashMap keeps job ids in the order they first appear in the query
     * result. For example, rows A/1, B/1, A/3, A/2 give A/3 then B/1.
     */
    public List getLastBatchLogs(String baseDate) {
        Map paramMap = new HashMap();
        paramMap.put("jobBaseDate", baseDate);

        Map map = new LinkedHashMap();
        try {
            List jobLogs = sqlManager.queryForList("batch.log.getBatchJobLogs", paramMap);
            Iterator it = jobLogs.iterator();

            while (it.hasNext()) {
                IBatchJobLog jobLog = (IBatchJobLog) it.next();
                String jobId = jobLog.getJobId();

                if (map.containsKey(jobId)) {
                    IBatchJobLog jobLogTemp = (IBatchJobLog) map.get(jobId);
                    // The comparison is strictly greater, so when two sequences are equal the row
                    // met first stays.
                    if (jobLog.getJobSequence() > jobLogTemp.getJobSequence()) {
                        map.put(jobId, jobLog);
                    }
                } else {
                    map.put(jobId, jobLog);
                }
            }
        } catch (Exception e) {
            throw new BatchRuntimeException("SKFS3102", e);
        }

        // Copies the values into a new list, so the returned list is detached from the map.
        return new ArrayList(map.values());
    }

    /**
     * Reads the stored input parameter string for the job and base date. It is converted with
     * BatchCommonUtils.toMap only after the query has succeeded.
     */
    public Map getBatchLogInputParams(String jobId, String baseDate) {
        Map paramMap = new HashMap();
        paramMap.put("jobId", jobId);
        paramMap.put("jobBaseDate", baseDate);

        String inParams = null;
        try {
            inParams = (String) sqlManager.queryForObject("batch.log.getBatchLogInputParams", paramMap);
        } catch (Exception e) {
            throw new BatchRuntimeException("SKFS3102", e);
        }

        return BatchCommonUtils.toMap(inParams);
    }

    /**
     * Works like the input lookup but reads from the output-parameter statement.
     */
    public Map getBatchLogOutputParams(String jobId, String baseDate) {
        Map paramMap = new HashMap();
        paramMap.put("jobId", jobId);
        paramMap.put("jobBaseDate", baseDate);

        String outParams = null;
        try {
            outParams = (String) sqlManager.queryForObject("batch.log.getBatchLogOutputParams", paramMap);
        } catch (Exception e) {
            throw new BatchRuntimeException("SKFS3102", e);
        }

        return BatchCommonUtils.toMap(outParams);
    }

    /**
     * Returns the rows of getJobExecutedWasInstances for the job and base date as the query
     * delivers them.
     */
    public List getJobExecutedWasInstances(String jobId, String baseDate) {
        Map paramMap = new HashMap();
        paramMap.put("jobId", jobId);
        paramMap.put("jobBaseDate", baseDate);

        try {
            return sqlManager.queryForList("batch.log.getJobExecutedWasInstances", paramMap);
        } catch (Exception e) {
            throw new BatchRuntimeException("SKFS3102", e);
        }
    }

    /**
     * Deletes by job id and base date only, in its own committed session like the other writes.
     */
    public void deleteBatchLog(String jobId, String baseDate) {
        Map paramMap = new HashMap();
        paramMap.put("jobId", jobId);
        paramMap.put("jobBaseDate", baseDate);
        
        try {
            sqlManager.startSession();
            sqlManager.delete("batch.log.deleteJobLog", paramMap);
            sqlManager.commit();
        } catch (Exception e) {
            throw new BatchRuntimeException("SKFS3102", e);
        } finally {
            sqlManager.endSession();
        }
    }

    public boolean isBatchLogExists(String jobId, String baseDate) {
        Map paramMap = new HashMap();
        paramMap.put("jobId", jobId);
        paramMap.put("jobBaseDate", baseDate);
        
        int logCount = 0;
        try {
            // The Integer result is unboxed to int inside the try. A null count therefore raises
            // NullPointerException there and comes back as BatchRuntimeException.
            logCount = (Integer) sqlManager.queryForObject("batch.log.getBatchJobLogCount", paramMap);
        } catch (Exception e) {
            throw new BatchRuntimeException("SKFS3102", e);
        }

        // Any positive count means at least one log exists, and zero gives false.
        if (logCount > 0) {
            return true;
        } 
        
        return false;
    }

}

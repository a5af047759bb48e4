/*
 * Persists batch job definitions and their child rows (input and output parameters, schedule
 * dates, pre-conditions) through sqlManager statements. addJobInfo inserts the job row and then
 * each child. updateJobInfo updates the job row and replaces each child set by deleting all of it
 * and inserting it again. deleteJobInfo removes the children before the job row. Each of these
 * runs in one session with one commit. Read methods query job rows and pass each through
 * buildJobInfo, which loads parameters split by I/O type, then the date list or calendar depending
 * on the schedule type, then pre-conditions. SQL failures become BatchRuntimeException "SKFS3102",
 * except a DuplicationException in addJobInfo, which is rethrown unchanged.
 */
package brariza.framework.batch.core.dao.internal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import brariza.framework.batch.BatchConstants;
import brariza.framework.batch.core.IBatchCalendar;
import brariza.framework.batch.core.IBatchJobInfo;
import brariza.framework.batch.core.IBatchJobParameter;
import brariza.framework.batch.core.IBatchJobPreCondition;
import brariza.framework.batch.core.dao.AbstractSqlDao;
import brariza.framework.batch.core.dao.IBatchJobDao;
import brariza.framework.batch.core.exception.BatchRuntimeException;
import brariza.framework.batch.core.internal.DefaultBatchCalendar;
import brariza.framework.batch.util.BatchCodeUtils;
import brariza.framework.core.util.BaseUtils;
import brariza.framework.integration.db.DuplicationException;

/**
 * 일괄작업 서버에 등록되어 있는 작업 정보를 가지는 DAO 의 기본 클래스 이다.
 * 
 */
public class DefaultBatchJobDao extends AbstractSqlDao implements
        IBatchJobDao
{

    /**
     * 일괄작업을 추가한다.
     * 
     * @param jobInfo 일괄작업 정보
     * @see brariza.framework.batch.core.dao.IBatchJobDao#addJobInfo(brariza.framework.batch.core.IBatchJobInfo)
     */
    public void addJobInfo(IBatchJobInfo jobInfo)
    {
        // The job id is read once and is the key of every date row inserted below.
        String jobId = jobInfo.getJobId();
        String jobDate;

        try
        {
            // The session is opened before any insert, so the job row and all of its children are
            // committed together at the end of the try block.
            sqlManager.startSession();

            sqlManager.insert("batch.core.addJobInfo", jobInfo);

            // Input and output parameters use the same addJobParameter statement. buildJobInfo
            // later splits them again by each parameter's getType.
            for (Iterator it = jobInfo.getInputParameters().iterator(); it
                .hasNext();)
            {
                IBatchJobParameter param = (IBatchJobParameter) it
                    .next();
                sqlManager.insert("batch.core.addJobParameter",
                                        param);
            }

            for (Iterator it = jobInfo.getOutputParameters().iterator(); it
                .hasNext();)
            {
                IBatchJobParameter param = (IBatchJobParameter) it
                    .next();
                sqlManager.insert("batch.core.addJobParameter",
                                        param);
            }

            // Only the date list is guarded by isNotEmpty. The parameter and pre-condition lists
            // are iterated directly, and a null there surfaces as a NullPointerException that the
            // general catch wraps.
            if (BaseUtils.isNotEmpty(jobInfo.getDateList()))
            {
                for (Iterator it = jobInfo.getDateList().iterator(); it
                    .hasNext();)
                {
                    jobDate = (String) it.next();
                    // Each date gets a fresh map with jobId and jobDate, because the addJobDate
                    // statement takes these two keys.
                    Map map = new HashMap();
                    map.put("jobId", jobId);
                    map.put("jobDate", jobDate);
                    sqlManager.insert("batch.core.addJobDate", map);
                }
            }

            for (Iterator it = jobInfo.getPreConditions().iterator(); it
                .hasNext();)
            {
                IBatchJobPreCondition preCondition = (IBatchJobPreCondition) it
                    .next();
                sqlManager.insert("batch.core.addPreCondition",
                                        preCondition);
            }

            sqlManager.commit();
        }
        catch (DuplicationException e)
        {
            // This clause comes before the general catch, so a duplicate key reaches the caller as
            // a DuplicationException rather than wrapped under "SKFS3102".
            throw e;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new BatchRuntimeException("SKFS3102", e);
        }
        finally
        {
            sqlManager.endSession();
        }

    }

    /**
     * 일괄작업을 삭제한다.
     * 
     * @param jobInfo 일괄작업의 정보
     * @see brariza.framework.batch.core.dao.IBatchJobDao#deleteJobInfo(brariza.framework.batch.core.IBatchJobInfo)
     */
    public void deleteJobInfo(IBatchJobInfo jobInfo)
    {
        String jobId = jobInfo.getJobId();

        try
        {
            sqlManager.startSession();
            // Parameters, dates and pre-conditions are deleted before the job row at the end. All
            // four deletes are keyed by jobId alone and share one commit.
            sqlManager.delete("batch.core.deleteAllJobParameters",
                                    jobId);
            sqlManager.delete("batch.core.deleteAllJobDate", jobId);

            sqlManager.delete("batch.core.deleteAllPreCondition",
                                    jobId);

            sqlManager.delete("batch.core.deleteJobInfo", jobId);

            sqlManager.commit();
        }
        catch (Exception e)
        {
            throw new BatchRuntimeException("SKFS3102", e);
        }
        finally
        {
            sqlManager.endSession();
        }
    }

    /**
     * 일괄작업의 전처리 조건를 추가한다.
     * 
     * @param preCondition 일괄작업의 전처리 조건 정보
     * @see brariza.framework.batch.core.dao.IBatchJobDao#addPreCondition(brariza.framework.batch.core.IBatchJobPreCondition)
     */
    public void addPreCondition(IBatchJobPreCondition preCondition)
    {
        try
        {
            sqlManager.startSession();
            // A single insert in its own session. Unlike addJobInfo, a duplicate key here is
            // wrapped like any other failure.
            sqlManager.insert("batch.core.addPreCondition", preCondition);
            sqlManager.commit();
        }
        catch (Exception e)
        {
            throw new BatchRuntimeException("SKFS3102", e);
        }
        finally
        {
            sqlManager.endSession();
        }
    }

    /**
     * 일괄작업의 전처리 조건 정보를 업데이트한다.
     * 
     * @param preCondition 일괄작업의 전처리 조건 정보
     * @see brariza.framework.batch.core.dao.IBatchJobDao#updatePreCondition(brariza.framework.batch.core.IBatchJobPreCondition)
     */
    public void updatePreCondition(IBatchJobPreCondition preCondition)
    {
        try
        {
            sqlManager.startSession();
            // An update is done as delete and then insert of the same object in one session. Both
            // statements take the whole pre-condition object as their parameter, and a failed
            // insert skips the commit.
            sqlManager.delete("batch.core.deletePreCondition",
                                    preCondition);
            sqlManager.insert("batch.core.addPreCondition", preCondition);
            sqlManager.commit();
        }
        catch (Exception e)
        {
            throw new BatchRuntimeException("SKFS3102", e);
        }
        finally
        {
            sqlManager.endSession();
        }
    }

    /**
     * 일괄작업의 전처리 조건 정보를 삭제한다.
     * 
     * @param preCondition 일괄작업의 전처리 조건 정보
     * @see brariza.framework.batch.core.dao.IBatchJobDao#deletePreCondition(brariza.framework.batch.core.IBatchJobPreCondition)
     */
    public void deletePreCondition(IBatchJobPreCondition preCondition)
    {

        try
        {
            sqlManager.startSession();
            // The delete takes the whole pre-condition object, so the statement selects the row
            // from its fields.
            sqlManager.delete("batch.core.deletePreCondition",
                                    preCondition);
            sqlManager.commit();
        }
        catch (Exception e)
        {
            throw new BatchRuntimeException("SKFS3102", e);
        }
        finally
        {
            sqlManager.endSession();
        }
    }

    /**
     * 일괄작업의 전처리 조건 정보를 가져온다.
     * 
     * @param jobId 일괄작업을 유일하게 식별하는 아이디
     * @param priorJobId 일괄작업 수행에 필요한 선행작업 아이디
     * @return 일괄작업의 전처리 조건 정보
     * @see brariza.framework.batch.core.dao.IBatchJobDao#findPreCondition(java.lang.String, java.lang.String)
     */
    public IBatchJobPreCondition findPreCondition(String jobId,
                                                  String priorJobId)
    {
        Map paramMap = new HashMap();
        // The second argument is bound under "priorJobId".
        paramMap.put("jobId", jobId);
        paramMap.put("priorJobId", priorJobId);

        try
        {
            // Reads here open no session, unlike the write methods. The query result is cast and
            // returned as it is.
            IBatchJobPreCondition preCondition = (IBatchJobPreCondition) sqlManager
                .queryForObject("batch.core.getPreConditionDetail",
                                      paramMap);

            return preCondition;
        }
        catch (Exception e)
        {
            throw new BatchRuntimeException("SKFS3102", e);
        }
    }

    /**
     * configuration 정보를 제외한 작업의 정보를 가져온다.
     * 
     * @param searchParam 일괄작업의 정보를 검색하는 조건을 담고 있는 MAP 객체
     * @return configuration 정보를 제외한 작업 객체 리스트
     * @see brariza.framework.batch.core.dao.IBatchJobDao#getJobListOnly(java.util.Map)
     */
    public List getJobListOnly(Map searchParam)
    {
        List jobs;

        try
        {
            // The rows come back without buildJobInfo, so parameters, dates, calendar and
            // pre-conditions are not loaded, which saves the extra queries per job.
            jobs = sqlManager.queryForList("batch.core.getJobListOnly", searchParam);
        }
        catch (Exception e)
        {
            throw new BatchRuntimeException("SKFS3102", e);
        }

        return jobs;
    }

    /**
     * Get all the jobs, which match the specified job id list.
     * 
     * @return list of the batch jobs
     * @see brariza.framework.batch.core.dao.IBatchJobDao#getJobListByIds(java.lang.String)
     */
    public List getJobListByIds(String inCondition)
    {
        List jobs;

        try
        {
            // The whole id list goes to the statement as one string parameter.
            jobs = sqlManager.queryForList("batch.core.getJobListByIds", inCondition);
        }
        catch (Exception e)
        {
            throw new BatchRuntimeException("SKFS3102", e);
        }

        // Each job is filled in place by buildJobInfo, which runs two or three more queries per
        // job: parameters, then dates or calendar when the schedule type needs them, then
        // pre-conditions. Ten jobs can therefore take up to 31 queries in all.
        for (Iterator it = jobs.iterator(); it.hasNext();)
        {
            IBatchJobInfo jobInfo = (IBatchJobInfo) it.next();
            buildJobInfo(jobInfo);
        }

        return jobs;
    }

     /**
     * Get all the jobs, which are registered in the batch server.
     * 
     * @return list of the batch jobs
     * @see brariza.framework.batch.core.dao.IBatchJobDao#getJobList()
     */
    public List getJobList()
    {
        List jobs;

        try
        {
            jobs = sqlManager.queryForList("batch.core.getJobList");
        }
        catch (Exception e)
        {
            throw new BatchRuntimeException("SKFS3102", e);
        }

        for (Iterator it = jobs.iterator(); it.hasNext();)
        {
            IBatchJobInfo jobInfo = (IBatchJobInfo) it.next();
            buildJobInfo(jobInfo);
        }

        return jobs;
    }

    /**
     * Loads the super jobs and fills each one with buildJobInfo, the same way getJobList does.
     */
    public List getSuperJobList()
    {
        List jobs;

        try
        {
            jobs = sqlManager.queryForList("batch.core.getSuperJobList");
        }
        catch (Exception e)
        {
            throw new BatchRuntimeException("SKFS3102", e);
        }

        for (Iterator it = jobs.iterator(); it.hasNext();)
        {
            IBatchJobInfo jobInfo = (IBatchJobInfo) it.next();
            buildJobInfo(jobInfo);
        }

        return jobs;
    }

    /**
     * Get the ids of all the super jobs, which are registered in the batch server.
     * 
     * @return list of the super batch job ids
     * @see brariza.framework.batch.core.dao.IBatchJobDao#getSuperJobIdList()
     */
    public List getSuperJobIdList()
    {
        try
        {
            // Only ids are returned, so no buildJobInfo queries follow.
            return sqlManager.queryForList("batch.core.getSuperJobIdList");
        }
        catch (Exception e)
        {
            throw new BatchRuntimeException("SKFS3102", e);
        }
    }

    /**
     * Get all the sub jobs registered in the batch server, which is sub job of
     * specified super batch job.
     * 
     * @param superJobId
     *            the job id of the super batch job.
     * @return List of the sub batch jobs
     * @see brariza.framework.batch.core.dao.IBatchJobDao#getSubJobList(java.lang.String)
     */
    public List getSubJobList(String superJobId)
    {
        List subJobIds;

        try
        {
            // Only the sub job ids are queried here. Each job is then loaded through getJobDetail,
            // which costs one query more per sub job than the list methods.
            subJobIds = sqlManager.queryForList("batch.core.getSubJobIds",
                                                      superJobId);
        }
        catch (Exception e)
        {
            throw new BatchRuntimeException("SKFS3102", e);
        }

        List subJobs = new ArrayList();
        for (Iterator it = subJobIds.iterator(); it.hasNext();)
        {
            String subJobId = (String) it.next();
            // If getJobDetail returns null for an id, that null is added to the list as it is.
            subJobs.add(getJobDetail(subJobId));
        }

        return subJobs;
    }

    /**
     * Get all the jobs, which use the specified calendar.
     * 
     * @return List of the batch jobs
     * @see brariza.framework.batch.core.dao.IBatchJobDao#findJobsUsingCalendar(java.lang.String)
     */
    public List findJobsUsingCalendar(String calendarXd)
    {
        List jobs;

        try
        {
            jobs = sqlManager.queryForList("batch.core.findJobsUsingCalendar",
                                                calendarXd);
        }
        catch (Exception e)
        {
            throw new BatchRuntimeException("SKFS3102", e);
        }

        for (Iterator it = jobs.iterator(); it.hasNext();)
        {
            IBatchJobInfo jobInfo = (IBatchJobInfo) it.next();
            buildJobInfo(jobInfo);
        }

        return jobs;
    }

    /**
     * Get the job information together with its parameters, schedule dates or
     * calendar, and pre-conditions.
     * 
     * @param jobId
     *            the job id of the batch job.
     * @return the batch job information
     * @see brariza.framework.batch.core.dao.IBatchJobDao#getJobDetail(java.lang.String)
     */
    public IBatchJobInfo getJobDetail(String jobId)
    {
        IBatchJobInfo jobInfo;

        try
        {
            // If the query gives null, buildJobInfo returns at once and null is returned to the
            // caller.
            jobInfo = (IBatchJobInfo) sqlManager.queryForObject(
                                                    "batch.core.getJobDetail", jobId);
        }
        catch (Exception e)
        {
            throw new BatchRuntimeException("SKFS3102", e);
        }

        buildJobInfo(jobInfo);

        return jobInfo;
    }

    /**
     * 일괄 작업의 세부 정보를 업데이트한다.
     * 
     * @param jobInfo 일괄작업의 정보
     * @see brariza.framework.batch.core.dao.IBatchJobDao#updateJobInfo(brariza.framework.batch.core.IBatchJobInfo)
     */
    public void updateJobInfo(IBatchJobInfo jobInfo)
    {
        String jobId = jobInfo.getJobId();
        String jobDate;

        try
        {
            sqlManager.startSession();

            // The job row is updated first. Each child set is then replaced as a whole rather than
            // compared. For example, stored parameters A and B with new parameters A and C means A
            // and B are deleted and A and C are inserted.
            sqlManager.update("batch.core.updateJobInfo", jobInfo);

            sqlManager.delete("batch.core.deleteAllJobParameters",
                                    jobId);

            for (Iterator it = jobInfo.getInputParameters().iterator(); it
                .hasNext();)
            {
                IBatchJobParameter param = (IBatchJobParameter) it
                    .next();
                sqlManager.insert("batch.core.addJobParameter",
                                        param);
            }

            for (Iterator it = jobInfo.getOutputParameters().iterator(); it
                .hasNext();)
            {
                IBatchJobParameter param = (IBatchJobParameter) it
                    .next();
                sqlManager.insert("batch.core.addJobParameter",
                                        param);
            }

            // Stored dates are deleted even when the new date list is empty, so a job whose
            // schedule type is no longer dates keeps no old dates.
            sqlManager.delete("batch.core.deleteAllJobDate", jobId);

            if (BaseUtils.isNotEmpty(jobInfo.getDateList()))
            {
                for (Iterator it = jobInfo.getDateList().iterator(); it
                    .hasNext();)
                {
                    jobDate = (String) it.next();

                    Map map = new HashMap();
                    map.put("jobId", jobId);
                    map.put("jobDate", jobDate);

                    sqlManager.insert("batch.core.addJobDate", map);
                }
            }

            // Pre-conditions follow the same delete-all and re-insert pattern, keyed by jobId.
            sqlManager.delete("batch.core.deleteAllPreCondition",
                                    jobId);

            for (Iterator it = jobInfo.getPreConditions().iterator(); it
                .hasNext();)
            {
                IBatchJobPreCondition preCondition = (IBatchJobPreCondition) it
                    .next();
                sqlManager.insert("batch.core.addPreCondition",
                                        preCondition);
            }

            // One commit covers the job row and every child replacement. A failure anywhere above
            // skips it.
            sqlManager.commit();
        }
        catch (Exception e)
        {
            throw new BatchRuntimeException("SKFS3102", e);
        }
        finally
        {
            sqlManager.endSession();
        }
    }

    /**
     * Fills in place a job loaded without children: parameters first, then the date list or
     * calendar, then pre-conditions. A null job returns at once without querying, which lets
     * getJobDetail pass its result through unchecked.
     */
    protected void buildJobInfo(IBatchJobInfo job)
    {
        if (job == null)
            return;

        String jobId = job.getJobId();
        String jobScheduleXd = job.getJobScheduleXd();

        List params;

        try
        {
            params = sqlManager.queryForList("batch.core.getJobParameterList",
                                                   jobId);
        }
        catch (Exception e)
        {
            throw new BatchRuntimeException("SKFS3102", e);
        }

        for (Iterator it = params.iterator(); it.hasNext();)
        {
            IBatchJobParameter param = (IBatchJobParameter) it
                .next();
            // Only the input I/O type goes to the input list. Every other type value, including an
            // unrecognised one, is added as an output parameter.
            if (BatchCodeUtils.compareJobIoTypeXd(BatchConstants.JOB_IO_TYPE_INPUT, param
                .getType()))
                job.addInputParameter(param);
            else
                job.addOutputParameter(param);
        }

        // The schedule type chooses what to load: the dates type loads the job's date list, the
        // calendar type loads the calendar, and any other type loads neither.
        if (BatchCodeUtils.compareJobScheduleXd(BatchConstants.JOB_SCHEDULE_DATES, jobScheduleXd))
        {
            List dateList;

            try
            {
                dateList = sqlManager.queryForList("batch.core.getJobDateList",
                                                         jobId);
            }
            catch (Exception e)
            {
                throw new BatchRuntimeException("SKFS3102", e);
            }
            job.setDateList(dateList);
        }
        else if (BatchCodeUtils.compareJobScheduleXd(BatchConstants.JOB_SCHEDULE_CALENDAR, jobScheduleXd))
        {
            String calendarId = job.getCalendarXd();
            // With no calendar id, the calendar is left unset.
            if (calendarId != null)
                job.setCalendar(getCalendarDetail(calendarId));
        }

        List preConditions;

        try
        {
            preConditions = sqlManager.queryForList("batch.core.getPreConditionList",
                                                          jobId);
        }
        catch (Exception e)
        {
            throw new BatchRuntimeException("SKFS3102", e);
        }
        // The pre-condition list from the query is set on the job as it is.
        job.setPreConditions(preConditions);
    }

    /**
     * 달력 정보를 가져온다.
     * 
     * @param calendarId 달력의 아이디
     * @return 일괄작업달력 
     */
    protected IBatchCalendar getCalendarDetail(String calendarId)
    {
        List cals;

        try
        {
            cals = sqlManager.queryForList("batch.core.getCalendarDetail",
                                                calendarId);
        }
        catch (Exception e)
        {
            throw new BatchRuntimeException("SKFS3102", e);
        }

        // With no rows, null is returned, so a job on a calendar schedule whose calendar has no
        // dates gets a null calendar from buildJobInfo.
        if (BaseUtils.isEmpty(cals))
            return null;

        IBatchCalendar calendar = new DefaultBatchCalendar(calendarId);

        for (Iterator it = cals.iterator(); it.hasNext();)
        {
            // Each row's CALENDAR_DATE value becomes one date, the same mapping
            // DefaultBatchCalendarDao uses.
            Map cal = (Map) it.next();
            String date = (String) cal.get("CALENDAR_DATE");
            calendar.addDate(date);
        }

        return calendar;
    }
}

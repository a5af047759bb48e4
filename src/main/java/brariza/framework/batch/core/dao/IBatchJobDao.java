package brariza.framework.batch.core.dao;

import java.util.List;
import java.util.Map;

import brariza.framework.batch.core.IBatchJobInfo;
import brariza.framework.batch.core.IBatchJobPreCondition;

/**
 * 일괄작업 서버에 등록되어 있는 작업 정보를 가지는 DAO 인터페이스 이다.
 * 
 * <p>
 * 기본 구현 : {@link brariza.framework.batch.core.dao.internal.DefaultBatchJobDao} <br>
 * </p>
 *
 */
public interface IBatchJobDao
{
    /**
     * configuration 정보를 제외한 작업의 정보를 가져온다.
     * 
     * @param searchParam 일괄작업의 정보를 검색하는 조건을 담고 있는 MAP 객체.
     * @return configuration 정보를 제외한 작업 객체 리스트
     */
    public List getJobListOnly(Map searchParam);

    /**
     * Get all the jobs, which match the specified job id list.
     *
     * @param inCondition job id list
     * @return job list which matches the job id list
     */
    public List getJobListByIds(String inCondition);

    /**
     * Get all the jobs, which are registered in the batch server.
     * 
     * @return List of the batch jobs
     */
    public List getJobList();

    /**
     * Get the ids of all the super jobs, which are registered in the batch server.
     * 
     * @return List of the super batch job ids
     */
    public List getSuperJobIdList();

    /**
     * Get all super the jobs, which are registered in the batch server.
     * 
     * @return List of the super batch jobs
     */
    public List getSuperJobList();

    /**
     * Get all the sub jobs registered in the batch server, which is sub job of
     * specified super batch job.
     * 
     * @param superJobId
     *            the job id of the super batch job.
     * @return List of the sub batch jobs
     */
    public List getSubJobList(String superJobId);

    /**
     * Get all the jobs, which use the specified calendar.
     *
     * @param calendarXd calendar id
     * @return List of the batch jobs
     */
    public List findJobsUsingCalendar(String calendarXd);

    /**
     * Get the job information together with its parameters, schedule dates or
     * calendar, and pre-conditions.
     * 
     * @param jobId
     *            the job id of the batch job.
     * @return the batch job information
     */
    public IBatchJobInfo getJobDetail(String jobId);

    /**
     * Register information of batch job.
     * 
     * @param job
     *            the job to add
     */
    public void addJobInfo(IBatchJobInfo job);

    /**
     * Update information of batch job.
     * 
     * @param job
     *            the job to update
     */
    public void updateJobInfo(IBatchJobInfo job);

    /**
     * Delete information of batch job.
     * 
     * @param job the job to delete
     */
    public void deleteJobInfo(IBatchJobInfo job);

    /**
     * Add one pre-condition to a job.
     * 
     * @param preCondition the pre-condition to add
     */
    public void addPreCondition(IBatchJobPreCondition preCondition);

    /**
     * Update one pre-condition of a job.
     * 
     * @param preCondition
     *            the pre-condition to update
     */
    public void updatePreCondition(IBatchJobPreCondition preCondition);

    /**
     * Delete the relation between super job and sub job.
     * 
     * @param preCondition
     *            sub job
     */
    public void deletePreCondition(IBatchJobPreCondition preCondition);

    /**
     * Find a batch job pre-condition object
     * 
     * @param jobId the job id of the sub job
     * @param superJobId the job id of the super job
     * @return the BatchJobPreCondition
     */
    public IBatchJobPreCondition findPreCondition(String jobId, String superJobId);
}

package brariza.framework.batch.controller.internal;

import java.rmi.RemoteException;

import brariza.framework.batch.BatchConstants;
import brariza.framework.batch.controller.BatchControllerException;
import brariza.framework.batch.controller.IBatchJobController;
import brariza.framework.batch.controller.IBatchJobInvoker;
import brariza.framework.batch.core.IBatchContext;
import brariza.framework.batch.core.IBatchJobInfo;
import brariza.framework.batch.core.internal.DefaultBatchContext;
import brariza.framework.batch.log.BatchLogManager;
import brariza.framework.batch.util.BatchCommonUtils;
import brariza.framework.batch.util.BatchDateUtils;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.util.StringUtils;

import org.apache.commons.logging.Log;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * Quartz를 이용한 배치 Job 핸들러 
 */
public class QuartzBatchJobInvoker implements IBatchJobInvoker, Job {

	static Log log = BatchLogManager.getControllerLog();

	/**
	 * 배치잡 실행 
	 * @param job 배치 Job 객체
	 * @param baseDate 기준일자
	 */
	public void invoke(IBatchJobInfo job, String baseDate) {
		
		if (log.isDebugEnabled()) {
			log.debug("Invoking batch job [" + job.getJobId() + ", baseDate=" + baseDate + "] ...");
		}
		IBatchContext ctx = new DefaultBatchContext(job);
		if (StringUtils.isEmpty(baseDate)) {
			baseDate = BatchDateUtils.calculateBaseDate(job);
		}
		ctx.setBaseDate(baseDate);
		// Scheduler-triggered runs always use the issuer "sys".
		ctx.setIssuer(BatchConstants.SYS);
		
		// 컴포넌트 레지스트리가 초기화되었을 때까지 최대 10초간 기다린다.
		if (!ComponentRegistry.isStarted()) {
			// The wait is 100 tries of 100 ms each. An interrupt ends the wait as a failure, and
			// the job is not executed.
			for (int i = 0; i < 100; i++) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException ie) {
					Thread.currentThread().interrupt();
					throw new BatchControllerException("SKFS3201", ie);
				}
				if (ComponentRegistry.isStarted()) {
					break;
				}
			}
			if (!ComponentRegistry.isStarted()) {		
				throw new BatchControllerException("SKFS3201");
			}
		}

		IBatchJobController controller = BatchCommonUtils.lookupJobController();
		if (controller == null) {
			throw new BatchControllerException("SKFS3203");
		}
		try {
			controller.executeJob(ctx);
		} catch (RemoteException e) {
			throw new BatchControllerException("SKFS3202", e);
		}
	}
	
	/**
	 * Quartz가 잡을 실행하기 위해 호출하는 메소드  
	 * @param context 잡 실행 컨텍스트 객체
	 */
	public void execute(JobExecutionContext context) throws JobExecutionException {
		JobDetail jobDetail = context.getJobDetail();
		JobDataMap jobDataMap = jobDetail.getJobDataMap();
		// These keys must match the entries stored in the Quartz job data map. A missing base date
		// is calculated in invoke().
		IBatchJobInfo job = (IBatchJobInfo)jobDataMap.get(BatchConstants.KEY_BATCHJOBINFO);
		String baseDate = (String)jobDataMap.get(BatchConstants.KEY_BASEDATE);
		try {
			invoke(job, baseDate);
		} catch (Throwable t) {
			throw new JobExecutionException("Unhandled exception occured while invoking job !", t);
		}
	}
}

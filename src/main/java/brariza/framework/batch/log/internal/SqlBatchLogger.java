package brariza.framework.batch.log.internal;

import java.util.Date;

import brariza.framework.batch.core.IBatchContext;
import brariza.framework.batch.core.dao.IBatchLogDao;
import brariza.framework.batch.log.IBatchLogger;
import brariza.framework.batch.util.BatchCommonUtils;
import brariza.framework.batch.util.BatchDateUtils;

/**
 * 배치로그를 SQL DB에 적재하는 배치로거 구현체.
 * 
 */
public class SqlBatchLogger implements IBatchLogger{

	protected IBatchLogDao logDao = null;

	/**
	 * logDao를 설정한다. (by IoC)
	 *
	 * @param batchLogDao
	 */
	public void setBatchLogDao(IBatchLogDao batchLogDao) {
		this.logDao = batchLogDao;
	}
	
	/**
	 * 배치로그를 생성한다. (JOB로그 신규입력)
	 * 
	 * @see brariza.framework.batch.log.IBatchLogger#createLog(brariza.framework.batch.core.IBatchContext)
	 */
	public void createLog(IBatchContext ctx) {
		// logDao is null until injected, so every logging call needs setBatchLogDao first or it
		// throws NullPointerException.
		logDao.createBatchLog(BatchCommonUtils.toBatchJobLog(ctx));
	}
	
	/**
	 * 배치로그를 변경한다. (JOB로그 갱신)
	 * 
	 * @see brariza.framework.batch.log.IBatchLogger#updateLog(brariza.framework.batch.core.IBatchContext)
	 */
	public void updateLog(IBatchContext ctx) {
		logDao.updateBatchLog(BatchCommonUtils.toBatchJobLog(ctx));
	}

	/**
	 * 배치 작업의 마지막 수행 상태를 업데이트 한다.
	 * 
	 * @see brariza.framework.batch.log.IBatchLogger#updateLastJobStatus(java.lang.String,java.lang.String,java.lang.String)
	 */
	public void updateLastJobStatus(String jobId, String baseDate, String jobStatusXd) {
		// The timestamp comes from this server's clock at call time, not from the job context.
		logDao.updateLastJobStatus(jobId, baseDate, jobStatusXd, BatchDateUtils.formatDateTime(new Date()));
	}
}

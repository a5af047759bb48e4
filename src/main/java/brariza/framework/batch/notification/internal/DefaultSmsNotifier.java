package brariza.framework.batch.notification.internal;

import java.util.Locale;

import brariza.framework.batch.controller.BatchControllerException;
import brariza.framework.batch.core.IBatchContext;
import brariza.framework.batch.core.IBatchJobInfo;
import brariza.framework.batch.core.IBatchRunStatus;
import brariza.framework.batch.log.BatchLogManager;
import brariza.framework.batch.notification.IBatchJobNotifier;
import brariza.framework.batch.util.JobStatusUtils;
import brariza.framework.core.prototype.AbsFwkService;
import brariza.framework.core.util.BaseUtils;

import org.apache.commons.logging.Log;

/**
 * 배치작업 상태에 대한 정보를 SMS 메시지로 발송하는 서비스 기본 구현체.
 * 
 * <p>
 * 배치 자바빈 설정파일에 등록된 SMS 서비스일 경우 배치 작업의 시작/종료/예외/취소 시 호출된다.
 * 
 * 실제 발송을 위해서는 관련 SMS Gateway API를 사용하도록 구현해야 한다.
 * </p>
 * 
 */
public class DefaultSmsNotifier extends AbsFwkService implements IBatchJobNotifier
{
	
	/** 로그 객체 */
	static Log log = BatchLogManager.getControllerLog();

	/**
	 * Object 초기화 메소드
	 * 
	 * @see brariza.framework.core.prototype.AbsFwkService#init()
	 */
	public void init()
	{
		super.init();
	}

	/**
	 * SMS 메시지를 전송한다. (현재는 디버그 로그만 남긴다)
	 * 
	 * @see brariza.framework.batch.notification.IBatchJobNotifier#notify(brariza.framework.batch.core.IBatchContext)
	 */
	public void notify(IBatchContext ctx)
	{
		// Job info must be non-null. The id is read even when debug logging is off.
		IBatchJobInfo job = ctx.getJobInfo();
		String jobId = job.getJobId();
		
		if (log.isDebugEnabled()) log.debug("Sending sms notification for the job [" + jobId + "] ...");

		//TODO: SMS 메시지 발송 처리 추가  (SMS Gateway API usage)

		
		if (log.isDebugEnabled()) log.debug("Done.");
	}

	/**
	 * SMS 메시지 제목을 생성한다.
	 * 
	 * @param ctx 배치작업 실행 컨텍스트
	 * @return SMS 메시지 제목
	 */
	protected static String createSubject(IBatchContext ctx)
	{
		// Same status-to-message mapping as the e-mail subject; keep the keys in step with
		// DefaultEmailNotifier.
		IBatchJobInfo job = ctx.getJobInfo();
		IBatchRunStatus brStatus = ctx.getBatchRunStatus();
		String jobName = job.getJobName();
		String jobStatusXd = brStatus.getStatus();
		Locale locale = BaseUtils.getDefaultLocale();
		Object[] msgParams = { jobName };
		String msgKey = null;
		
		// The first matching status wins. A status outside the four throws SKFS3101 instead of
		// returning a subject.
		if (JobStatusUtils.isJobProcessing(jobStatusXd))
			msgKey = "SKFI3001";
		else if (JobStatusUtils.isJobCompleted(jobStatusXd))
			msgKey = "SKFI3002";
		else if (JobStatusUtils.isJobException(jobStatusXd))
			msgKey = "SKFI3003";
		else if (JobStatusUtils.isJobCanceled(jobStatusXd))
			msgKey = "SKFI3004";
		else 
			throw new BatchControllerException("SKFS3101", new String[] { jobStatusXd });
		
		return BaseUtils.getMessage(msgKey, locale, msgParams);
	}
	/**
	 * Object 종료 메소드
	 * 
	 * @see brariza.framework.core.prototype.AbsFwkService#destroy()
	 */
	public void destroy()
	{		
		super.destroy();
	}
}

package brariza.framework.batch.notification.internal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import brariza.framework.batch.controller.BatchControllerException;
import brariza.framework.batch.core.IBatchContext;
import brariza.framework.batch.core.IBatchJobInfo;
import brariza.framework.batch.core.IBatchRunStatus;
import brariza.framework.batch.log.BatchLogManager;
import brariza.framework.batch.notification.IBatchJobNotifier;
import brariza.framework.batch.util.BatchDateUtils;
import brariza.framework.batch.util.JobStatusUtils;
import brariza.framework.core.parameter.IConfigurationManager;
import brariza.framework.core.prototype.AbsFwkService;
import brariza.framework.core.template.ITemplateEngine;
import brariza.framework.core.util.BaseUtils;
import brariza.framework.core.util.StringUtils;
import brariza.framework.integration.mail.IMailSender;
import brariza.framework.integration.mail.internal.SmtpMailSender;

import org.apache.commons.logging.Log;

/**
 * 배치작업 상태에 대한 정보를 HTML 형태의 이메일로 발송하는 서비스 기본 구현체.
 * 
 * <p>
 * 배치 자바빈 설정파일에 등록된 이메일 서비스 일 경우 배치 작업의 시작/종료/예외/취소 시 호출된다.
 * 
 * 처리 결과가 포함된 이메일을 전송하기 위해서는 상태 정보를 치환하여 텍스트를 생성할 수 있는 템플릿 엔진과 실제 이메일을 발송하는 메일 센더(mail sender) 서비스가 필요하다.
 * 
 * 기본 프레임워크에서는 템플릿 엔진을 통해 처리 결과를 이메일의 본문으로 전송하고, SMTP 프로토콜 기반의 메일 센더를 통해 이메일을 발송한다.
 * </p>
 *  
 */
public class DefaultEmailNotifier extends AbsFwkService implements IBatchJobNotifier {

	/** 로그 객체 */
	static Log log = BatchLogManager.getControllerLog();

	/** 이메일 인코딩 */
	protected String mailEncoding = "UTF-8";

	/** 이메일을 발송하는 mail sender */
	protected IMailSender mailSender = null;

	/** 이메일 발송자 주소 */
	protected String senderAddress = null;

	/** 기본 이메일 수신자 리스트 */
	protected List defaultRecipients = null;

	/** 설정값을 조회하기 위한 설정매니저 */
	protected IConfigurationManager configManager = null;

	/** 상태 정보를 치환하여 텍스트를 생성하기 위한 템플릿 엔진 */
	protected ITemplateEngine templateEngine = null;

	/**
	 * 이메일 인코딩을 지정한다. (by IoC)
	 * 
	 * @param encoding
	 */
	public void setMailEncoding(String encoding) {
		this.mailEncoding = encoding;
	}

	/**
	 * 설정매니저를 지정한다. (by IoC)
	 * 
	 * @param configManager
	 */
	public void setConfigurationManager(IConfigurationManager configManager) {
		this.configManager = configManager;
	}

	/**
	 * 템플릿 엔진을 지정한다. (by IoC)
	 * 
	 * @param engine
	 */
	public void setTemplateEngine(ITemplateEngine engine) {
		this.templateEngine = engine;
	}

	/**
	 * Object 초기화 메소드
	 * 
	 * @see brariza.framework.core.prototype.AbsFwkService#init()
	 */
	public void init() {
		SmtpMailSender smtpSender = new SmtpMailSender();

		// Keys that are not configured pass through as they are; the setters below decide how an
		// absent value is treated.
		String smtpHost = this.configManager.getConfig("batch.notification.smtp.host");
		String smtpPort = this.configManager.getConfig("batch.notification.smtp.port");
		String smtpAuth = this.configManager.getConfig("batch.notification.smtp.auth");
		String smtpSsl = this.configManager.getConfig("batch.notification.smtp.ssl");
		String smtpUser = this.configManager.getConfig("batch.notification.smtp.user");
		String smtpPasswd = this.configManager.getConfig("batch.notification.smtp.password");
		String sender = this.configManager.getConfig("batch.notification.smtp.sender");
		String recipients = this.configManager.getConfig("batch.notification.smtp.defaultRecipients");

		smtpSender.setSmtpHost(smtpHost);
		// The port is set only when configured, so otherwise the sender keeps its own default. A
		// non-numeric value throws NumberFormatException and aborts init.
		if (StringUtils.isNotEmpty(smtpPort)) {
			smtpSender.setSmtpPort(Integer.parseInt(smtpPort));
		}
		// Boolean.valueOf is true only for "true" ignoring case, so an absent or misspelled value
		// turns auth and SSL off.
		smtpSender.setSmtpAuth(Boolean.valueOf(smtpAuth));
		smtpSender.setSmtpSsl(Boolean.valueOf(smtpSsl));
		smtpSender.setSmtpUser(smtpUser);
		smtpSender.setSmtpPassword(smtpPasswd);

		this.mailSender = smtpSender;
		this.senderAddress = sender;
		// The list is always created, even when no recipients are configured, so notify can copy
		// it safely.
		this.defaultRecipients = new ArrayList();

		if (StringUtils.isNotEmpty(recipients)) {
			// Consecutive commas yield no empty token. For example, "r1, r2" gives two entries,
			// "r1" and "r2", after trim.
			StringTokenizer tokenizer = new StringTokenizer(recipients, ",");
			while (tokenizer.hasMoreTokens()) {
				this.defaultRecipients.add(tokenizer.nextToken().trim());
			}
		}

		// Parent init runs last, once the sender, address and recipients are ready.
		super.init();
	}

	/**
	 * 실제 이메일을 전송한다.
	 * 
	 * @see brariza.framework.batch.notification.IBatchJobNotifier#notify(brariza.framework.batch.core.IBatchContext)
	 */
	public void notify(IBatchContext ctx) {
		String from = this.senderAddress;
		// Sending gets its own copy, so the shared default list is never changed by a send. After
		// destroy the list is null and this line throws.
		List to = new ArrayList(this.defaultRecipients);
		// Subject and body are built before anything is sent, so an unrecognised status throws
		// here and no mail goes out.
		String subject = createSubject(ctx);
		String htmlText = createHtmlText(ctx);

		if (log.isDebugEnabled()) {
			log.debug("Sending e-mail notification for the job [" + ctx.getJobInfo().getJobId() + "] ...");
		}

		// Send errors are not caught here and reach the caller.
		this.mailSender.sendHtml(from, to, null, subject, htmlText, this.mailEncoding);

		if (log.isDebugEnabled()) {
			log.debug("Done.");
		}
	}

	/**
	 * 이메일 제목을 생성한다.
	 * 
	 * @param ctx 배치작업 실행 컨텍스트
	 * @return 이메일 제목
	 */
	protected static String createSubject(IBatchContext ctx) {
		IBatchJobInfo job = ctx.getJobInfo();
		IBatchRunStatus brStatus = ctx.getBatchRunStatus();
		String jobName = job.getJobName();
		String jobStatusXd = brStatus.getStatus();
		Locale locale = BaseUtils.getDefaultLocale();
		Object[] msgParams = { jobName };
		String msgKey = null;

		// The first matching status wins. Any status outside the four throws SKFS3101. Keep these
		// keys in step with DefaultSmsNotifier.
		if (JobStatusUtils.isJobProcessing(jobStatusXd)) {
			msgKey = "SKFI3001";
		} else if (JobStatusUtils.isJobCompleted(jobStatusXd)) {
			msgKey = "SKFI3002";
		} else if (JobStatusUtils.isJobException(jobStatusXd)) {
			msgKey = "SKFI3003";
		} else if (JobStatusUtils.isJobCanceled(jobStatusXd)) {
			msgKey = "SKFI3004";
		} else {
			throw new BatchControllerException("SKFS3101", new String[] { jobStatusXd });
		}

		return BaseUtils.getMessage(msgKey, locale, msgParams);
	}

	/**
	 * 이메일 본문에 들어갈 HTML 텍스트 정보를 생성한다.
	 * 
	 * @param ctx 배치작업 실행 컨텍스트
	 * @return HTML 텍스트
	 */
	protected String createHtmlText(IBatchContext ctx) {
		IBatchJobInfo job = ctx.getJobInfo();
		IBatchRunStatus brStatus = ctx.getBatchRunStatus();
		String jobStatusXd = brStatus.getStatus();
		// The status picks the file suffix. For example, a completed job reads
		// config/template/batch-notification-end.html.
		String templateFile = "config/template/batch-notification-";

		if (JobStatusUtils.isJobProcessing(jobStatusXd)) {
			templateFile = templateFile + "start.html";
		} else if (JobStatusUtils.isJobCompleted(jobStatusXd)) {
			templateFile = templateFile + "end.html";
		} else if (JobStatusUtils.isJobException(jobStatusXd)) {
			templateFile = templateFile + "exception.html";
		} else if (JobStatusUtils.isJobCanceled(jobStatusXd)) {
			templateFile = templateFile + "cancel.html";
		} else {
			throw new BatchControllerException("SKFS3101", new String[] { jobStatusXd });
		}

		Map params = new HashMap();

		params.put("jobId", job.getJobId());
		params.put("jobName", job.getJobName());
		params.put("wasName", BaseUtils.getWasInstance(ctx.getWasInstanceId()).getWasInstanceName());
		params.put("baseDate", ctx.getBaseDate());
		params.put("jobStartDateTime", BatchDateUtils.formatDateTime(brStatus.getStartTime()));
		params.put("jobIssuer", ctx.getIssuer());

		// End time, counts and parameters exist only once the job is past processing, so the start
		// template must not reference them.
		if (!JobStatusUtils.isJobProcessing(jobStatusXd)) {
			params.put("jobEndDateTime", BatchDateUtils.formatDateTime(brStatus.getEndTime()));
			params.put("jobStepNo", StringUtils.nvl(brStatus.getJobStepNo(), "N/A"));
			params.put("processCnt", new Integer(brStatus.getProcessCount()));
			params.put("successCnt", new Integer(brStatus.getSuccessCount()));
			params.put("totalProcessCnt", new Integer(brStatus.getTotalProcessCount()));
			params.put("totalSuccessCnt", new Integer(brStatus.getTotalSuccessCount()));
			params.put("inputParams", ctx.getAllParameters());
			params.put("outputParams", brStatus.getAllOutputParameters());
			params.put("systemDatas", brStatus.getAllSystemData());
			params.put("userDatas", brStatus.getAllUserData());
		}

		// Only the exception template receives a stack trace.
		if (JobStatusUtils.isJobException(jobStatusXd)) {
			params.put("exception", BaseUtils.getExceptionStackTrace(brStatus.getException()));
		}

		return this.templateEngine.translateToString(templateFile, params);
	}

	/**
	 * Object 종료 메소드
	 * 
	 * @see brariza.framework.core.prototype.AbsFwkService#destroy()
	 */
	public void destroy() {
		this.mailSender = null;
		this.senderAddress = null;
		this.defaultRecipients = null;

		super.destroy();
	}
}

package brariza.framework.batch.notification.internal;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.naming.Context;
import javax.naming.InitialContext;

import brariza.framework.batch.core.IBatchContext;
import brariza.framework.batch.log.BatchLogManager;
import brariza.framework.batch.notification.IBatchJobNotifier;
import brariza.framework.core.parameter.IConfigurationManager;
import brariza.framework.core.prototype.AbsFwkService;
import brariza.framework.core.util.StringUtils;

import org.apache.commons.logging.Log;

/**
 * 배치작업 상태에 대한 정보를 JMS 메시지로 전송하는 서비스 기본 구현체.
 * 
 * <p>
 * 배치 자바빈 설정파일에 등록된 JMS 서비스 일 경우 배치 작업의 시작/종료/예외/취소 시 호출된다.
 * 
 * 처리 결과를 포함하는 JMS 메시지를 전송하기 위해서는 JMS 토픽 커넥션 팩토리와 토픽이 바인딩된 JNDI 컨텍스트가 필요하다.
 * </p>
 * 
 */
public class DefaultJmsNotifier extends AbsFwkService implements IBatchJobNotifier
{

	/** 로그 객체 */
	static Log	log					= BatchLogManager.getControllerLog();

	/** 설정값을 조회하기 위한 설정매니저 */
	protected IConfigurationManager configManager		= null;

	/** JMS 토픽 커넥션 */
	protected TopicConnection		topicConnection		= null;

	/** JMS 토픽 세션 */
	protected TopicSession			topicSession		= null;

	/** JMS 토픽 Publisher */
	protected TopicPublisher		topicPublisher		= null;

	/**
	 * 설정매니저를 지정한다. (by IoC)
	 * 
	 * @param configManager
	 */
	public void setConfigurationManager(IConfigurationManager configManager)
	{
		this.configManager = configManager;
	}

	/**
	 * Object 초기화 메소드
	 * 
	 * @see brariza.framework.core.prototype.AbsFwkService#init()
	 */
	public void init()
	{
		if (log.isDebugEnabled())
		{
			log.debug("Initializing JMS resources ...");
		}

		String topicCfName = this.configManager.getConfig("batch.notification.jms.topicConnectionFactory");
		String topicName = this.configManager.getConfig("batch.notification.jms.topic");

		// A missing name only logs a warning. All JMS fields stay null, and notify then skips
		// every send.
		if (StringUtils.isEmpty(topicCfName))
		{
			log.warn("JMS topic connection factory name for the batch notification is missing ! (see the config.properties)");
		}
		else if (StringUtils.isEmpty(topicName))
		{
			log.warn("JMS topic name for the batch notification is missing ! (see the config.properties)");
		}
		else
		{
			// Any lookup or connection failure is logged and swallowed, so init always reaches
			// super.init. Fields created before the failure stay set, and destroy closes them.
			try
			{
				Context context = new InitialContext();
				TopicConnectionFactory topicConnectionFactory = (TopicConnectionFactory) context.lookup(topicCfName);
				Topic topic = (Topic) context.lookup(topicName);

				// The connection is not started. Start only governs delivery to consumers, so
				// publishing works without it.
				this.topicConnection = topicConnectionFactory.createTopicConnection();
				// Non-transacted session: each publish takes effect on its own, with no commit.
				this.topicSession = this.topicConnection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
				this.topicPublisher = this.topicSession.createPublisher(topic);
			}
			catch (Exception e)
			{
				log.warn("Failed to initialize JMS resources !", e);
			}
		}

		super.init();
	}

	/**
	 * 실제로 JMS 메시지를 전송한다.
	 * 
	 * @see brariza.framework.batch.notification.IBatchJobNotifier#notify(brariza.framework.batch.core.IBatchContext)
	 */
	public void notify(IBatchContext ctx)
	{
		// This guard makes notify a no-op when init failed or after destroy.
		if (this.topicSession == null || this.topicPublisher == null)
		{
			log.warn("Skip sending jms notificaiton, because the jms resources has not been initialized !");
			return;
		}

		if (log.isDebugEnabled())
		{
			log.debug("Sending jms notification for the job [" + ctx.getJobInfo().getJobId() + "] ...");
		}

		ObjectMessage message = null;
		try
		{
			// The whole context is serialized into the message. A context that cannot be
			// serialized fails here, and that failure is only logged.
			message = this.topicSession.createObjectMessage(ctx);
		}
		catch (Exception e)
		{
			log.warn("Failed to create ObjectMessage !", e);
			return;
		}

		try
		{
			// Publish failures are logged, not thrown, so a notification problem never interrupts
			// the job.
			this.topicPublisher.publish(message);
		}
		catch (JMSException e)
		{
			log.warn("Failed to publish jms message !", e);
			return;
		}

		if (log.isDebugEnabled())
		{
			log.debug("Done.");
		}
	}

	/**
	 * 오브젝트 종료 메소드
	 * 
	 * @see brariza.framework.core.prototype.AbsFwkService#destroy()
	 */
	public void destroy()
	{
		if (log.isDebugEnabled())
		{
			log.debug("Closing jms resources ...");
		}

		// Resources close in reverse order of creation. Each close error is ignored, so the later
		// closes still run, and every field is nulled.
		if (this.topicPublisher != null)
		{
			try
			{
				this.topicPublisher.close();
			}
			catch (JMSException e)
			{
				// 종료 중 예외는 무시한다.
			}
			this.topicPublisher = null;
		}

		if (this.topicSession != null)
		{
			try
			{
				this.topicSession.close();
			}
			catch (JMSException e)
			{
				// 종료 중 예외는 무시한다.
			}
			this.topicSession = null;
		}

		if (this.topicConnection != null)
		{
			try
			{
				this.topicConnection.close();
			}
			catch (JMSException e)
			{
				// 종료 중 예외는 무시한다.
			}
			this.topicConnection = null;
		}

		super.destroy();
	}
}

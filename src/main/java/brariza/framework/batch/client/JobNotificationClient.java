package brariza.framework.batch.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;
import javax.naming.Context;
import javax.naming.InitialContext;

import brariza.framework.batch.core.IBatchContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Singleton client that subscribes to a JMS job notification topic and
 * forwards each received <code>IBatchContext</code> to the registered
 * <code>JobNotificationListener</code>s.
 * 
 */
public class JobNotificationClient implements MessageListener {
	
	protected Log log;
	
	/* JNDI parameters */
	
	/**
	 * Fully qualified class name of the InitialContextFactory.
	 */
	protected String initCtxFactory;
	
	/** 
	 * Provider URL of the InitialContext.
	 */
	protected String initCtxProviderUrl;
	
	/**
	 * Security principal of the InitialContext.
	 */
	protected String initCtxPrincipal;
	
	/**
	 * Security credential of the InitialContext.
	 */
	protected String initCtxCredential;
	
	
	/* JMS parameters */
	
	/**
	 * JNDI name of the <code>TopicConnectionFactory</code>.
	 */
	protected String topicConnectionFactoryName;
	
	/**
	 * JNDI name of the <code>Topic</code>.
	 */
	protected String topicName;
	

	/* JMS inner components */

	protected TopicConnection topicConnection;
	
	protected TopicSession topicSession;
	
	protected TopicSubscriber topicSubscriber;
	
	protected List listeners;
	
	/**
	 * The single instance of <code>JobNotificationClient</code>.
	 */
	protected static JobNotificationClient instance = null;

	/**
	 * Returns the single <code>JobNotificationClient</code> instance, creating it on first use.
	 * 
	 * @return the single <code>JobNotificationClient</code> instance
	 */
	public static synchronized JobNotificationClient getInstance() {
		
		if (instance == null) 
			instance = new JobNotificationClient();
		
		return instance;

	}

	private JobNotificationClient() {
		
		log = LogFactory.getLog(JobNotificationClient.class);
		
		initCtxFactory = null;
		initCtxProviderUrl = null;
		initCtxPrincipal = null;
		initCtxCredential = null;
		
		topicConnectionFactoryName = null;
		topicName = null;
		
		topicConnection = null;
		topicSession = null;
		topicSubscriber = null;
		
		listeners = null;
		
		listeners = Collections.synchronizedList(new ArrayList());
		
	}


	/**
	 * Sets the parameters used to create the JNDI <code>InitialContext</code>.
	 */
	public void setJndiParameter(
			String initCtxFactory,
			String initCtxProviderUrl,
			String initCtxPrincipal,
			String initCtxCredential) {
	
		this.initCtxFactory = initCtxFactory;
		this.initCtxProviderUrl = initCtxProviderUrl;
		this.initCtxPrincipal = initCtxPrincipal;
		this.initCtxCredential = initCtxCredential;
				
	}

	
	/**
	 * Sets the JMS parameters used to look up the job notification topic.
	 * @param topicConnectionFactoryName JNDI name of the <code>TopicConnectionFactory</code>
	 * @param topicName JNDI name of the <code>Topic</code>
	 */
	public void setJmsParameter(
			String topicConnectionFactoryName,
			String topicName) {
	
		this.topicConnectionFactoryName = topicConnectionFactoryName;
		this.topicName = topicName;
				
	}


	/**
	 * Looks up the topic via JNDI, subscribes to it with this client as the
	 * message listener and starts the connection.
	 */
	public void start() throws Exception {
		
		
		Properties props = new Properties();
		
		props.put("java.naming.factory.initial", initCtxFactory);
		props.put("java.naming.provider.url", initCtxProviderUrl);
		// An unsecured naming service is reached without principal and credential.
		if (initCtxPrincipal != null)
			props.put("java.naming.security.principal", initCtxPrincipal);
		if (initCtxCredential != null)
			props.put("java.naming.security.credentials", initCtxCredential);
		
		Context context = new InitialContext(props);
		
		TopicConnectionFactory connFactory = (TopicConnectionFactory) context.lookup(topicConnectionFactoryName);
		
		Topic topic = (Topic) context.lookup(topicName);

		context.close();

		topicConnection = connFactory.createTopicConnection();
		
		try {
			topicSession = topicConnection.createTopicSession(false, TopicSession.AUTO_ACKNOWLEDGE);
			
			topicSubscriber = topicSession.createSubscriber(topic);
			
			topicSubscriber.setMessageListener(this);
			
			topicConnection.start();
		} catch (Exception e) {
			topicConnection.close();
			throw e;
		}
		
	}

	/**
	 * Passes the <code>IBatchContext</code> carried by a received object message
	 * to every registered <code>JobNotificationListener</code>.
	 */
	public void onMessage(Message message) {
		
		if (!(message instanceof ObjectMessage))
			return;

		ObjectMessage objectMessage = (ObjectMessage) message;
		
		Serializable object = null;
		
		try {
			object = objectMessage.getObject();
		} catch (JMSException e) {	
			log.error("", e);
			return;
		}

		if (!(object instanceof IBatchContext))
			return;

		IBatchContext ctx = (IBatchContext) object;
		JobNotificationEvent e;
		
		// a copy, taken under the list's lock, so listeners may be added or removed meanwhile
		Iterator it = new ArrayList(listeners).iterator();
		
		while (it.hasNext()) {
			JobNotificationListener listener = (JobNotificationListener)it.next();
			e = new JobNotificationEvent(this);
			e.setBatchContext(ctx);
			listener.onJobNotification(e);
		}
		
	}
	

	public void addJobNotificationListener(JobNotificationListener listener) {
		listeners.add(listener);
	}


	public void removeJobNotificationListener(JobNotificationListener listener) {
		listeners.remove(listener);
	}
	
	
	/** 
	 * Closes the subscriber, the session and the connection, ignoring JMS errors.
	 */
	public void stop() {

		if (topicSubscriber != null) {
		
			try {
				topicSubscriber.close();
			} catch (JMSException e) {
				
			}
		
			topicSubscriber = null;
		}
		
		if (topicSession != null) {
		
			try {
				topicSession.close();
			} catch (JMSException e) {
			}
		
			topicSession = null;
		}
		
		if (topicConnection != null) {
		
			try {
				topicConnection.stop();
				topicConnection.close();
			} catch (JMSException e) {				
			}
		
			topicConnection = null;
		}

		
	}
}

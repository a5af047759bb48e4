package brariza.framework.batch.client;

import java.util.EventListener;

/**
 * Receives job notifications forwarded by {@link brariza.framework.batch.client.JobNotificationClient }.
 *
 */
public interface JobNotificationListener extends EventListener {

	  /**
	   * Called for each job notification received.
	   * 
	   * @param event the job notification event
	   */
	  public void onJobNotification(JobNotificationEvent event);

}

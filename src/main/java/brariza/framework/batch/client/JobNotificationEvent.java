package brariza.framework.batch.client;

import java.util.EventObject;

import brariza.framework.batch.core.IBatchContext;

/**
 * Event carrying the {@link brariza.framework.batch.core.IBatchContext } of a job notification.
 * 
 */
public class JobNotificationEvent extends EventObject {

	private static final long serialVersionUID = 6266455174511544980L;

	protected IBatchContext context = null;

	public JobNotificationEvent(Object source) {
		super(source);
	}

	/**
	 * Returns the {@link IBatchContext} of the notified job.
	 * 
	 * @return the batch context
	 */
	public IBatchContext getBatchContext() {
		return context;
	}

	/**
	 * Sets the {@link IBatchContext} of the notified job.
	 * 
	 * @param context the batch context
	 */
	public void setBatchContext(IBatchContext context) {
		this.context = context;
	}

}

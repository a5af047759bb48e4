/*
 * Holds a batch context given through setBatchContext, then runs or cancels.
 */
package brariza.framework.batch.agent;

import brariza.framework.batch.core.IBatchContext;

public interface IBatchJobRunner {

	void setBatchContext(IBatchContext batchContext);
	
	void run();
	
	void cancel();
}

/*
 * Gives empty pre, post and cancel hooks and declares no execute method.
 */
package brariza.framework.batch.core.biz;

import brariza.framework.batch.core.AbstractBatchJob;

public abstract class AbstractSteppedBatch extends AbstractBatchJob{
	
	public void preExecute(){
	}
	
	public void postExecute(){
	}
	
	public void cancel(){
	}
	
}

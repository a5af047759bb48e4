/*
 * Single-step batch base: declares execute() and gives empty pre, post and cancel hooks.
 */
package brariza.framework.batch.core.biz;

import brariza.framework.batch.core.AbstractBatchJob;

public abstract class AbstractBizBatch extends AbstractBatchJob{
	public void preExecute(){
	}
	
	public abstract void execute();
	
	public void postExecute(){
	}
	
	public void cancel(){
	}
}

/*
 * Sample stepped batch whose hooks and steps only write debug log lines. It adds seven public
 * executeStep methods with suffixes that mix digits, letters and an underscore. preExecute runs
 * the base hook before its own message, while postExecute logs first and calls the base hook last.
 */
package brariza.framework.batch.agent;

import brariza.framework.batch.core.biz.AbstractSteppedBatch;

public class SampleSteppedBatch1 extends AbstractSteppedBatch {

	@Override
	public void preExecute() {
		super.preExecute();
		if(log.isDebugEnabled())
			log.debug("onPreExeucte ...");
	}

	public void executeStep1() {
		if(log.isDebugEnabled())
			log.debug("Executing step #1 ...");
	}
	
	public void executeStep02() {
		if(log.isDebugEnabled())
			log.debug("Executing step #2 ...");
	}
	
	public void executeStepABC() {
		if(log.isDebugEnabled())
			log.debug("Executing step #ABC ...");
	}
	
	public void executeStep10ABC() {
		if(log.isDebugEnabled())
			log.debug("Executing step #10ABC ...");
	}
	
	public void executeStepABC20() {
		if(log.isDebugEnabled())
			log.debug("Executing step #ABC20 ...");
	}
	
	public void executeStep30_() {
		if(log.isDebugEnabled())
			log.debug("Executing step #30_ ...");
	}

	public void executeStep99() {
		if(log.isDebugEnabled())
			log.debug("Executing step #99 ...");
	}
	
	@Override
	public void postExecute() {
		if(log.isDebugEnabled())
			log.debug("onPostExeucte ...");		
		super.postExecute();
	}
}

package brariza.framework.batch.agent;

import brariza.framework.batch.controller.IBatchJobController;

/**
 * Batch Job Controller Locator(wrapper) interface
 * 
 */
public interface IBatchJobControllerLocator {

	/**
	 * Batch Job Controller Instance 검색
	 * 
	 * @return BatchJobController
	 */
	IBatchJobController locateController();
}

/*
 * Resolves the agent that runs jobs, either from a job's definition or from a server instance id.
 */
package brariza.framework.batch.controller;

import brariza.framework.batch.agent.IBatchJobAgent;
import brariza.framework.batch.core.IBatchJobInfo;

public interface IBatchJobAgentLocator {

    IBatchJobAgent locateAgent(IBatchJobInfo job);

    IBatchJobAgent locateAgent(String wasInstanceId);
}

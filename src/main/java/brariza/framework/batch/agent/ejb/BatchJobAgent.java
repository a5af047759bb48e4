/*
 * Remote component interface for the job agent session bean, joining IBatchJobAgent's operations
 * with EJBObject.
 */
package brariza.framework.batch.agent.ejb;

import javax.ejb.EJBObject;

import brariza.framework.batch.agent.IBatchJobAgent;

public interface BatchJobAgent extends IBatchJobAgent, EJBObject {
}

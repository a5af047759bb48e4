/*
 * Starts one job under an instance id that the caller supplies.
 */
package brariza.framework.batch.controller;

import brariza.framework.batch.core.IBatchJobInfo;

public interface IBatchJobInvoker {

    void invoke(IBatchJobInfo job, String jobInstanceId);
}

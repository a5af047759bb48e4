/*
 * Handles a context's parameters as a whole, or produces one parameter's value.
 */
package brariza.framework.batch.agent;

import brariza.framework.batch.core.IBatchContext;
import brariza.framework.batch.core.IBatchJobParameter;

public interface IBatchParamProcessor {

	void process(IBatchContext ctx);

	String generateValue(IBatchContext ctx, IBatchJobParameter jobParam);
}

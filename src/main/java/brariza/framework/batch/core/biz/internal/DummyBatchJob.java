package brariza.framework.batch.core.biz.internal;

import brariza.framework.batch.core.biz.AbstractBizBatch;

/**
 * This is a dummy batch job, which will do nothing.
 */
public final class DummyBatchJob extends AbstractBizBatch
{
    /**
     * Finishes at once without reading parameters or setting progress; only a debug line is
     * written.
     */
    public void execute()
    {
        // Do nothing
        if (log.isDebugEnabled())
        {
            log.debug("Done executing dummy job.");
        }
    }
}

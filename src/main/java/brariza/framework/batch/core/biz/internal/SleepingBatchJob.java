/*
 * Reads the "sleepMillis" job parameter, checks that it is a positive long, then sleeps for that
 * time in 100 equal slices and sets progress 1 to 100 after each slice. cancel, run from another
 * thread, interrupts the thread that execute recorded, which ends the loop early.
 */
package brariza.framework.batch.core.biz.internal;

import brariza.framework.batch.core.biz.AbstractBizBatch;
import brariza.framework.batch.core.biz.BizBatchException;
import brariza.framework.core.util.StringUtils;

/**
 * A kind of dummy batch job, which will sleep some time. It support some means
 * test.
 */
public final class SleepingBatchJob extends AbstractBizBatch
{
    /**
     * Volatile so that the thread calling cancel sees the thread that execute stored; it stays
     * null until execute starts, and then cancel only calls super.cancel.
     */
    protected volatile Thread workingThread = null;

    public void execute()
    {
        workingThread = Thread.currentThread();

        String sSleepMillis = getContext().getParameter("sleepMillis");

        if (StringUtils.isEmpty(sSleepMillis))
            throw new BizBatchException("Required parameter [sleepMillis] is missing !");

        long sleepMillis = 0;

        try
        {
            sleepMillis = Long.parseLong(sSleepMillis);
        }
        catch (NumberFormatException e)
        {
            throw new BizBatchException("The parameter [sleepMillis] is not a number format !", e);
        }

        if (sleepMillis <= 0)
            throw new BizBatchException("The parameter [sleepMillis] value should be larger then 0 !");

        if (log.isDebugEnabled())
            log.debug("Sleeping [" + sleepMillis + "] milli seconds ...");

        for (int i = 1; i <= 100; i++)
        {
            try
            {
                // Integer division. A value of 250 gives 2 ms per slice, 200 ms in all, and any
                // value below 100 gives 0 ms slices, so progress still runs from 1 to 100 with no
                // real wait.
                Thread.sleep(sleepMillis / 100);
            }
            catch (InterruptedException e)
            {
                log.info("This job may be canceled by user !");
                // After an interrupt, progress keeps the last completed slice and execute returns
                // normally instead of throwing.
                break;
            }

            getBatchRunStatus().setProgress(i);
        }

        if (log.isDebugEnabled())
        {
            log.debug("Done.");
        }
    }

    public void cancel()
    {
        super.cancel();
        if ( workingThread != null )
            workingThread.interrupt();
    }
}

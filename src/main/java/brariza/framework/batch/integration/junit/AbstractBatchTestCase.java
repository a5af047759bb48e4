/*
 * Runs a batch job class inside a JUnit test and drives its lifecycle. setUp builds a batch
 * context describing the test run and initialises the component registry from the IoC config
 * locations. testExecute then instantiates the class returned by getJobClass. Business batches get
 * preExecute, execute and postExecute. Stepped batches get preExecute, then every public step
 * method in StepMethodComparator order, then postExecute. Subclasses supply getJobClass and may
 * override getIocConfigLocations.
 */
package brariza.framework.batch.integration.junit;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import junit.framework.TestCase;

import brariza.framework.batch.core.IBatchContext;
import brariza.framework.batch.core.IBatchJobInfo;
import brariza.framework.batch.core.biz.AbstractBizBatch;
import brariza.framework.batch.core.biz.AbstractSteppedBatch;
import brariza.framework.batch.core.exception.BatchRuntimeException;
import brariza.framework.batch.core.internal.DefaultBatchContext;
import brariza.framework.batch.core.internal.DefaultBatchJobInfo;
import brariza.framework.batch.util.BatchCommonUtils;
import brariza.framework.batch.util.BatchDateUtils;
import brariza.framework.batch.util.StepMethodComparator;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.util.BaseUtils;

public abstract class AbstractBatchTestCase extends TestCase {

    // //////////////////////////////////////////////////////////////
    // Ctor
    // //////////////////////////////////////////////////////////////

    public AbstractBatchTestCase() {
        super();
    }

    public AbstractBatchTestCase(final String name) {
        super(name);
    }

    // /////////////////////////////////////////////////////////////////////
    //
    // Methods
    //
    // /////////////////////////////////////////////////////////////////////
    protected IBatchContext ctx = null;

    /**
     * Returns the context built by setUp, so it is null until setUp has run.
     */
    public IBatchContext getContext() {
        return this.ctx;
    }

    /**
     * Default configuration handed to ComponentRegistry.init in setUp; a subclass overrides this
     * to add or replace locations for its job.
     */
    protected String[] getIocConfigLocations() {
        return new String[] {
                "classpath:config/component/brariza-core.xml",
                "classpath:config/component/brariza-db.xml"};
    }

    protected void setUp() throws Exception {
        super.setUp();

        IBatchJobInfo job = new DefaultBatchJobInfo();
        // The job id is the test class name, so a job that logs through BatchLogManager.getLog
        // writes to a file named from this id, the instance id, issuer "junit" and the base date
        // below.
        job.setJobId(this.getClass().getName());

        ctx = new DefaultBatchContext(job);
        ctx.setIssuer("junit");
        ctx.setWasInstanceId(BaseUtils.getCurrentWasInstanceId());
        // The base date is today's date in BatchDateUtils format; BatchLogManager uses it as the
        // name of the log subdirectory.
        ctx.setBaseDate(BatchDateUtils.formatDate(new Date()));

        // Runs in every setUp, so the registry is initialised once per test method rather than
        // once per class.
        ComponentRegistry.init(getIocConfigLocations());
    }

    /**
     * The returned class needs a public no-argument constructor, because testExecute calls
     * newInstance. It must also extend AbstractBizBatch or AbstractSteppedBatch, or testExecute
     * throws BatchRuntimeException.
     */
    protected abstract Class getJobClass();

    public void testExecute() throws Exception {
        Class jobClass = getJobClass();
        Object jobInstance = jobClass.newInstance();
        if (jobInstance instanceof AbstractBizBatch) {
            AbstractBizBatch bizBatch = (AbstractBizBatch) jobInstance;
            bizBatch.setContext(ctx);
            bizBatch.preExecute();
            bizBatch.execute();
            bizBatch.postExecute();
        } else if (jobInstance instanceof AbstractSteppedBatch) {
            AbstractSteppedBatch stepBatch = (AbstractSteppedBatch) jobInstance;
            stepBatch.setContext(ctx);
            stepBatch.preExecute();

            List stepMethods = new ArrayList();
            // getMethods returns only public methods, inherited ones included, so a step method
            // must be public to be found. Its order is not defined, which is why the list is
            // sorted before use.
            Method[] methods = jobClass.getMethods();
            for (int count = 0; count < methods.length; count++) {
                Method method = methods[count];
                if (BatchCommonUtils.isStepMethod(method)) {
                    stepMethods.add(method);
                }
            }
            Collections.sort(stepMethods, new StepMethodComparator());

            // Passing null to invoke calls each step with no arguments, so step methods must take
            // none.
            Object[] params = null;
            for (Iterator it = stepMethods.iterator(); it.hasNext();) {
                Method method = (Method) it.next();
                int stepNo = BatchCommonUtils.getStepMethodNo(method);

                try {
                    // A failing step aborts the loop with a RuntimeException, so later steps and
                    // postExecute do not run and the failed step's number is not recorded.
                    method.invoke(stepBatch, params);
                } catch (Exception e) {
                    throw new RuntimeException("Failed to invoke step method [" + method + "] !", e);
                }
                // Set only after the step returns, so the run status holds the number of the last
                // step that completed.
                ctx.getBatchRunStatus().setJobStepNo(String.valueOf(stepNo));
            }
            stepBatch.postExecute();
        } else {
            throw new BatchRuntimeException("Undefined Batch Job Class : " + jobClass.getName());
        }
    }

}

/*
 * Stateless forwarding layer that exposes the batch job controller as a session bean. Each
 * business method passes its arguments unchanged to a controller delegate looked up in ejbCreate,
 * so the bean holds no batch logic of its own. A RemoteException from the delegate is rethrown
 * wrapped in a RuntimeException, which lets the bean methods drop the throws clause. The container
 * must call ejbCreate before any business method, because the delegate field is null until then.
 */
package brariza.framework.batch.controller.ejb;

import java.rmi.RemoteException;
import java.util.List;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import brariza.framework.batch.controller.IBatchJobController;
import brariza.framework.batch.core.IBatchCalendar;
import brariza.framework.batch.core.IBatchContext;
import brariza.framework.batch.core.IBatchJobInfo;
import brariza.framework.batch.core.IBatchRunStatus;
import brariza.framework.batch.log.IBatchLogFragment;
import brariza.framework.batch.util.BatchCommonUtils;

public class BatchJobControllerBean implements SessionBean, IBatchJobController {

    private static final long serialVersionUID = 7689739148298507980L;
    
    /**
     * Stored by the container and cleared in ejbRemove. No business method here reads it.
     */
    private SessionContext sessionCtx = null;
    /**
     * Set once in ejbCreate. Before that it is null, and any business call would fail with
     * NullPointerException.
     */
    protected IBatchJobController controller = null;
    

    /**************************************
     * IBatchJobController Implementation
     **************************************/
    public void executeJob(IBatchContext ctx) {
        try {
            controller.executeJob(ctx);
        }
        catch (RemoteException e) {
            // The same wrapping appears in every business method below. EJB containers treat an
            // unchecked exception from a bean method as a system exception, not as an application
            // result.
            throw new RuntimeException(e);
        }
    }

    /**
     * baseDate here fills the interface's exeDate position and is forwarded unchanged.
     */
    public void cancelJob(String jobId, String baseDate) {
        try {
            controller.cancelJob(jobId, baseDate);
        }
        catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    public IBatchRunStatus getBatchRunStatus(String jobId, String baseDate) {
        try {
            return controller.getBatchRunStatus(jobId, baseDate);
        }
        catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * startIndex fills the interface's readSize position and is passed through as is.
     */
    public IBatchLogFragment getLastLog(String jobId, String baseDate, long startIndex) {
        try {
            return controller.getLastLog(jobId, baseDate, startIndex);
        }
        catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    public IBatchLogFragment getLogFile(String wasInstanceId, String jobId, String baseDate, String fileId) {
        try {
            return controller.getLogFile(wasInstanceId, jobId, baseDate, fileId);
        }
        catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    public List getLogFileList(String jobId, String baseDate) {
        try {
            return controller.getLogFileList(jobId, baseDate);
        }
        catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    public IBatchContext setupJobParameters(IBatchContext ctx) {
        try {
            return controller.setupJobParameters(ctx);
        }
        catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    public void notifyJobExecution(IBatchContext ctx) {
        try {
            controller.notifyJobExecution(ctx);
        }
        catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    public void onJobCreate(IBatchJobInfo job) {
        try {
            controller.onJobCreate(job);
        }
        catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    public void onJobUpdate(IBatchJobInfo job) {
        try {
            controller.onJobUpdate(job);
        }
        catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    public void onJobDelete(IBatchJobInfo job) {
        try {
            controller.onJobDelete(job);
        }
        catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    public void onCalendarUpdate(IBatchCalendar calendar) {
        try {
            controller.onCalendarUpdate(calendar);
        }
        catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    
    /**************************************
     * EJB Life Cycle Implementation
     **************************************/
    public void ejbCreate() throws CreateException {
        // Creation fails with CreateException when the lookup returns null, so no instance with a
        // null delegate reaches clients.
        controller = BatchCommonUtils.lookupJobController();
        if (controller == null) {
            throw new CreateException("Failed to lookup nc.batch.IBatchJobController !");
        }
    }

    public void ejbActivate() throws EJBException {
    }

    public void ejbPassivate() throws EJBException {
    }

    public void ejbRemove() throws EJBException {
        // Only the context reference is dropped here; the delegate field keeps its value.
        sessionCtx = null;
    }

    public void setSessionContext(SessionContext sessionCtx) throws EJBException {
        this.sessionCtx = sessionCtx;
    }

}

/*
 * Base class for batch jobs. setContext stores the batch context and derives the job's log from
 * it, and getBatchRunStatus reads the run status through that same context. getSqlManager builds
 * one BatchSqlManager per config file on first request and caches it in sqlManagerBundle for the
 * life of the job instance. callOnlineBizComponent runs an online transaction from batch code by
 * pairing a service delegator with a dummy online context. Subclasses supply the preExecute,
 * postExecute and cancel hooks.
 */
package brariza.framework.batch.core;

import java.util.HashMap;
import java.util.Map;

import brariza.framework.batch.core.biz.BizBatchException;
import brariza.framework.batch.integration.db.BatchSqlManager;
import brariza.framework.batch.log.BatchLogManager;
import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IValueObject;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.service.IServiceDelegator;
import brariza.framework.core.service.IServiceLocator;
import brariza.framework.online.channel.util.DummyCoreDataUtil;

import org.apache.commons.logging.Log;

public abstract class AbstractBatchJob {
	/**
	 * Stays null until setContext is called.
	 */
	protected IBatchContext ctx = null;
	/**
	 * Set only by setContext, so getLog returns null before a context is assigned.
	 */
	protected Log log = null; 
	/**
	 * Keys are config file names, or "__default" for the default config; values are initialised
	 * BatchSqlManager instances.
	 */
	protected Map sqlManagerBundle = new HashMap();
	
	public void setContext(IBatchContext ctx) {
		this.ctx = ctx;
		// The log is taken from the context, so assigning a new context also replaces the log.
		this.log = BatchLogManager.getLog(ctx);
	}
	
	public IBatchContext getContext() {
		return ctx;
	}
	
	public Log getLog() {
		return log;
	}
	
	public IBatchRunStatus getBatchRunStatus() {
		// Returns null instead of throwing when no context has been set yet.
		if (ctx == null) {
			return null;
		}
		return ctx.getBatchRunStatus();
	}
	
	public BatchSqlManager getSqlManager() {
		return getSqlManager(null);
	}
	
	public BatchSqlManager getSqlManager(String sqlConfigFile) {
		// Maps a null file to the "__default" key, so repeated getSqlManager() calls reuse one
		// default manager.
		String key = sqlConfigFile != null ? sqlConfigFile : "__default";
		
		if (sqlManagerBundle.containsKey(key)) {
			return (BatchSqlManager)sqlManagerBundle.get(key);
		}
		
		try {
			// Passes the concrete subclass's Class rather than AbstractBatchJob.
			BatchSqlManager sqlManager = new BatchSqlManager(this.getClass());
			if (sqlConfigFile != null) 
				sqlManager.setConfigFile(sqlConfigFile);
			sqlManager.init();
			// The manager is cached only after init succeeds, so a failed init leaves nothing
			// cached and the next call tries again.
			sqlManagerBundle.put(key, sqlManager);
			return sqlManager;
		} catch (Exception ex) {
			// Checked init failures reach callers as an unchecked RuntimeException that wraps the
			// cause.
			throw new RuntimeException(ex);
		}
	}	
	
	/**
	 * 온라인 biz.component를 호출한다.
	 * 
	 * @throws BizBatchException 호출에 실패한 경우
	 */
    public IValueObject callOnlineBizComponent(String txId, IValueObject requestData)
    throws BizBatchException {
    	// The locator is looked up in the registry on every call; nothing is cached.
    	IServiceLocator sLocator = (IServiceLocator)ComponentRegistry.lookup("nc.core.IServiceLocator");
    	// Batch code has no online request, so a dummy online context is built from the
    	// transaction id alone.
    	IOnlineContext onlineCtx = DummyCoreDataUtil.getDummyOnlineCtx(txId);
		IServiceDelegator sDelegator = sLocator.getServiceDelegator(txId);
		IValueObject responseData = null;
		try{
			responseData = sDelegator.delegate(txId, requestData, onlineCtx);	
		}catch(Exception e) {
			e.printStackTrace();
			// The original exception is only printed to standard error, and callers receive a
			// BizBatchException that carries just this fixed message.
			throw new BizBatchException("Failed to call online biz.component !");
		}
    	return responseData;
    }

	public abstract void preExecute();
	public abstract void postExecute();
	public abstract void cancel();
}

/*
 * Fills a batch context's missing parameters from the value logic declared on the job. process
 * walks the job's input parameters and sets each absent one on the context, then sets each absent
 * output parameter on the run status. generateValue turns one logic string into a value. Logic may
 * be a quoted literal, a current year, month, day or date keyword, or a reference to another job's
 * logged input or output parameter, read through the injected log DAO.
 */
package brariza.framework.batch.agent.internal;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import brariza.framework.batch.agent.BatchAgentException;
import brariza.framework.batch.agent.IBatchParamProcessor;
import brariza.framework.batch.core.IBatchContext;
import brariza.framework.batch.core.IBatchJobInfo;
import brariza.framework.batch.core.IBatchJobParameter;
import brariza.framework.batch.core.IBatchRunStatus;
import brariza.framework.batch.core.dao.IBatchLogDao;
import brariza.framework.batch.log.BatchLogManager;
import brariza.framework.batch.util.BatchDateUtils;
import brariza.framework.core.prototype.AbsFwkService;
import brariza.framework.core.util.StringUtils;

import org.apache.commons.logging.Log;

public class DefaultBatchParamProcessor extends AbsFwkService implements IBatchParamProcessor {

	static final String VALUE_TOKEN = "\"";		// Quoted string to be used as a fixed value of a parameter.
	
	static Log log = BatchLogManager.getAgentLog();
	
	/**
	 * Batch log dao object
	 */
	protected IBatchLogDao logDao = null;
	
	/**
	 * @param batchLogDao the batchLogDao to set
	 */
	public void setBatchLogDao(IBatchLogDao batchLogDao) {
		this.logDao = batchLogDao;
	}



	public void init() {
		super.init();
	}

	public void process(IBatchContext ctx) {
		IBatchJobInfo job = ctx.getJobInfo();
		IBatchRunStatus brStatus = ctx.getBatchRunStatus();
		
		List inParams = job.getInputParameters();
		List outParams = job.getOutputParameters();
		
		// Input parameter
		for(Iterator it=inParams.iterator(); it.hasNext();) {
			IBatchJobParameter param = (IBatchJobParameter)it.next();
			String paramName = param.getId();
			// Values already on the context win, so a parameter passed in by the caller is not
			// overwritten by its logic.
			if(ctx.hasParameter(paramName))
				continue;
			ctx.setParameter(paramName, this.generateValue(ctx, param));
		}
		
		// Output parameter
		for(Iterator it=outParams.iterator(); it.hasNext();) {
			IBatchJobParameter param = (IBatchJobParameter)it.next();
			String paramName = param.getId();
			// Output values already recorded on the run status are kept; only missing ones are
			// generated.
			if(brStatus.hasOutputParameter(paramName))
				continue;
			brStatus.setOutputParameter(paramName, this.generateValue(ctx, param));
		}
	}

	/**
	 * Generates the value of a parameter from its value logic.
	 * @param ctx batch context
	 * @param param job parameter
	 * @return String
	 */
	public String generateValue(IBatchContext ctx, IBatchJobParameter param) {
		String value = "";
		String logic = param.getValueLogic();

		// Empty or missing logic gives the empty string, not null.
		if(StringUtils.isEmpty(logic))
			return value;

		logic = logic.trim();
		// Quoted literal: "abc" with its quotes yields abc and a bare pair of quotes yields empty;
		// a lone quote passes both tests but has lastIndex 0 and also yields empty.
		if(logic.startsWith(VALUE_TOKEN) && logic.endsWith(VALUE_TOKEN)) {
			int lastIndex = logic.lastIndexOf(VALUE_TOKEN);
			if(lastIndex == 0) 
				return value;
			value = logic.substring(1,lastIndex);
		} else {
			// Keywords match case-insensitively, but the JOB_ forms are parsed from the original
			// text, so job ids and parameter names keep their case.
			String logicUC = logic.toUpperCase();
			if(logicUC.equals("SYS_CURRENT_YEAR")) {
				value = BatchDateUtils.formatYear(new Date());
			} else if(logicUC.equals("SYS_CURRENT_MONTH")) {
				value = BatchDateUtils.formatMonth(new Date());
				
			} else if(logicUC.equals("SYS_CURRENT_DAY")) {
				value = BatchDateUtils.formatDayOfMonth(new Date());
				
			} else if(logicUC.equals("SYS_CURRENT_DATE")) {
				value = BatchDateUtils.formatDate(new Date());
				
			} else if(logicUC.startsWith("JOB_IPARAM_VALUE")) {
				int idx1 = logic.indexOf('(');
				if(idx1==-1)
					throw new BatchAgentException("SKFS3306", new String[]{ ctx.getJobInfo().getJobId(), logic});
				int idx2 = logic.lastIndexOf(')');
				if(idx2==-1)
					throw new BatchAgentException("SKFS3307", new String[]{ ctx.getJobInfo().getJobId(), logic});
				// Example: JOB_IPARAM_VALUE(J1, P1) takes the text between the first '(' and last
				// ')', "J1, P1", which splits into J1 and P1 after trimming. StringTokenizer skips
				// empty pieces, so (J1,,P1) still counts as two tokens; any other count throws
				// SKFS3308.
				String temp = logic.substring(idx1+1, idx2);
				StringTokenizer st = new StringTokenizer(temp, ",");
				if(st.countTokens() != 2)
					throw new BatchAgentException("SKFS3308", new String[]{ ctx.getJobInfo().getJobId(), logic});
				String jobId = st.nextToken().trim();
				String inParamName = st.nextToken().trim();
				// The referenced job is read for this context's base date, and a name absent from
				// its logged inputs leaves the value empty.
				String baseDate = ctx.getBaseDate();
				Map inParams = logDao.getBatchLogInputParams(jobId, baseDate);
				if(inParams.containsKey(inParamName)) {
					value = (String)inParams.get(inParamName);
				}
			} else if(logicUC.startsWith("JOB_OPARAM_VALUE")) {
				int idx1 = logic.indexOf('(');
				if(idx1==-1)
					throw new BatchAgentException("SKFS3306", new String[]{ ctx.getJobInfo().getJobId(), logic});
				int idx2 = logic.lastIndexOf(')');
				if(idx2==-1)
					throw new BatchAgentException("SKFS3307", new String[]{ ctx.getJobInfo().getJobId(), logic});
				String temp = logic.substring(idx1+1, idx2);
				StringTokenizer st = new StringTokenizer(temp, ",");
				if(st.countTokens() != 2)
					throw new BatchAgentException("SKFS3308", new String[]{ ctx.getJobInfo().getJobId(), logic});
				String jobId = st.nextToken().trim();
				String outParamName = st.nextToken().trim();
				String baseDate = ctx.getBaseDate();
				Map outParams = logDao.getBatchLogOutputParams(jobId, baseDate);
				if(outParams.containsKey(outParamName)) {
					value = (String)outParams.get(outParamName);
				}
			} else {
				// Any other unquoted logic is rejected with SKFS3309 naming the job and the logic
				// text.
				throw new BatchAgentException("SKFS3309", new String[]{ ctx.getJobInfo().getJobId(), logic});
			}
		}
		return value;
	}

	public void destroy() {
		super.destroy();
	}
}

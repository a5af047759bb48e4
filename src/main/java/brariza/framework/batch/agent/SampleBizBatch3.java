/*
 * Sample job that shows the hook order around execute. preExecute runs the parent's step before
 * its own log line, and postExecute logs before the parent's step. execute logs the inputs and
 * moves progress straight from 1 to 100 with no delay. It then sets both counts to an absolute
 * 1000 rather than adding to them, and fills the outputs and user data.
 */
package brariza.framework.batch.agent;

import java.util.Iterator;
import java.util.List;

import brariza.framework.batch.core.IBatchContext;
import brariza.framework.batch.core.IBatchRunStatus;
import brariza.framework.batch.core.biz.AbstractBizBatch;

public class SampleBizBatch3 extends AbstractBizBatch {

	public void preExecute() {

		super.preExecute();

		if (log.isDebugEnabled()) {
			log.debug("전처리 작업 진행 ---------->");
		}
	}

	public void execute() {

		if (log.isDebugEnabled()) {
			log.debug("실제 비즈니스 로직 진행 ---------->");
		}

		IBatchContext ctx = getContext();
		IBatchRunStatus brStatus = getBatchRunStatus();

		List iParams = ctx.getParameterNames();
		for (Iterator it = iParams.iterator(); it.hasNext();) {
			String iParam = (String) it.next();
			if (log.isDebugEnabled()) {
				log.debug("[IN-PARAM] " + iParam + "=" + ctx.getParameter(iParam));
			}
		}

		// 1%씩 진행율 100번 갱신
		for (int i = 1; i <= 100; i++) {
			brStatus.setProgress(i);
		}

		// These setters replace any earlier count, so the result is 1000 no matter what was
		// recorded before.
		brStatus.setProcessCount(1000);
		brStatus.setSuccessCount(1000);

		List oParams = brStatus.getOutputParameterNames();
		for (Iterator it = oParams.iterator(); it.hasNext();) {
			String oParam = (String) it.next();
			brStatus.setOutputParameter(oParam, oParam + "-value");
		}

		brStatus.setUserData("name1", "value1");
		brStatus.setUserData("name2", "value2");
	}

	public void postExecute() {

		if (log.isDebugEnabled()) {
			log.debug("후처리 작업 진행 ---------->");
		}

		super.postExecute();
	}
}

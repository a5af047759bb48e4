/*
 * Sample job that logs each input parameter, then advances progress from 1 to 100 with a 50 ms
 * pause per step. That comes to about 5 seconds, with a process count of 10000 and a success count
 * of 5000 at the end. It then fills every declared output parameter with its name plus "-val" and
 * stores two user data entries.
 */
package brariza.framework.batch.agent;

import java.util.Iterator;
import java.util.List;

import brariza.framework.batch.core.IBatchContext;
import brariza.framework.batch.core.IBatchRunStatus;
import brariza.framework.batch.core.biz.AbstractBizBatch;

public class SampleBizBatch1 extends AbstractBizBatch {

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

		// set each 1 progress per 50 milliseconds for demo
		for (int i = 1; i <= 100; i++) {
			brStatus.setProgress(i);
			brStatus.increaseProcessCount(100);
			brStatus.increaseSuccessCount(50);
			try {
				Thread.sleep(50);
			} catch (InterruptedException ie) {
				break;
			}
		}

		List oParams = brStatus.getOutputParameterNames();
		for (Iterator it = oParams.iterator(); it.hasNext();) {
			String oParam = (String) it.next();
			brStatus.setOutputParameter(oParam, oParam + "-val");
		}

		brStatus.setUserData("name1", "value1");
		brStatus.setUserData("name2", "value2");
	}
}

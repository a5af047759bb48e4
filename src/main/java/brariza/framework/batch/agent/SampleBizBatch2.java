/*
 * Sample job that logs its input parameters and runs 1000 quick steps with no pause, adding 10
 * processed and 5 successful to both the run and the total counters each time. Each counter pair
 * ends at 10000 and 5000. It then fills each declared output with its name plus "-value", stores
 * two user data entries and sleeps 2 seconds before returning.
 */
package brariza.framework.batch.agent;

import java.util.Iterator;
import java.util.List;

import brariza.framework.batch.core.IBatchContext;
import brariza.framework.batch.core.IBatchRunStatus;
import brariza.framework.batch.core.biz.AbstractBizBatch;

public class SampleBizBatch2 extends AbstractBizBatch {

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

		// 1000번 반복하며 진행율과 처리 건수 갱신
		for (int i = 1; i <= 1000; i++) {
			// Integer division holds progress at 0 for steps 1 to 9; it reaches 1 at step 10 and
			// 100 at step 1000.
			brStatus.setProgress(i / 10);
			brStatus.increaseProcessCount(10);
			brStatus.increaseSuccessCount(5);
			brStatus.increaseTotalProcessCount(10);
			brStatus.increaseTotalSuccessCount(5);
		}

		List oParams = brStatus.getOutputParameterNames();
		for (Iterator it = oParams.iterator(); it.hasNext();) {
			String oParam = (String) it.next();
			brStatus.setOutputParameter(oParam, oParam + "-value");
		}

		brStatus.setUserData("name1", "value1");
		brStatus.setUserData("name2", "value2");

		try {
			Thread.sleep(2000);
		} catch (InterruptedException ie) {
		}
	}
}

/*
 * Sample job that can be stopped. It steps progress from 1 to 100 with a 600 ms pause, about 60
 * seconds for a full run, adding 10 to both counts per step and storing the current step number as
 * user data "name1". cancel, called from another thread, sets a flag that the loop reads before
 * each step. The output parameters are filled even after a cancel.
 */
package brariza.framework.batch.agent;

import java.util.Iterator;
import java.util.List;

import brariza.framework.batch.core.IBatchContext;
import brariza.framework.batch.core.IBatchRunStatus;
import brariza.framework.batch.core.biz.AbstractBizBatch;

public class SampleBizBatch4 extends AbstractBizBatch {

	/**
	 * Volatile, so a write from the thread that calls cancel is seen by the running loop; the loop
	 * can still take up to one 600 ms pause to notice it.
	 */
	private volatile boolean canceled = false;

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

		// 취소되기 전까지 0.6초마다 진행율 1%씩 갱신
		for (int i = 1; i <= 100 && !canceled; i++) {
			brStatus.setProgress(i);
			brStatus.increaseProcessCount(10);
			brStatus.increaseSuccessCount(10);

			brStatus.setUserData("name1", String.valueOf(i));

			try {
				Thread.sleep(600);
			} catch (InterruptedException ie) {
				break;
			}
		}

		List oParams = brStatus.getOutputParameterNames();
		for (Iterator it = oParams.iterator(); it.hasNext();) {
			String oParam = (String) it.next();
			brStatus.setOutputParameter(oParam, oParam + "-value");
		}
	}

	public void cancel() {
		// The flag is set before the parent's cancel runs, so the loop stops at its next check
		// whatever the parent does.
		canceled = true;

		if (log.isDebugEnabled()) {
			log.debug("작업이 취소되었습니다 ---------->");
		}

		super.cancel();
	}
}

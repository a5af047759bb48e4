package brariza.framework.batch.log;

import brariza.framework.batch.core.IBatchContext;

/**
 * 배치의 작업내역을 기록하는 로거를 제공하는 인터페이스 이다. 배치의 작업내역의 역할을 정의한다.
 * 
 */
public interface IBatchLogger {
	/**
	 * 작업내역 로그를 생성한다.
	 */
	void createLog(IBatchContext ctx);

	/**
	 * 작업내역 로그를 갱신한다.
	 */
	void updateLog(IBatchContext ctx);

	/**
	 * 작업내역중 최종 작업내역만 갱신한다.
	 */
	void updateLastJobStatus(String jobId, String wasInstanceId,
			String lastJobStatus);
}

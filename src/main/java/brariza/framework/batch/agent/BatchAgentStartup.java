package brariza.framework.batch.agent;

import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.util.BaseUtils;

/**
 * 배치 실행 서비스(Agent)를 Stand-alone 모드로 기동하기 위한 Main 클래스.
 * 
 */
public class BatchAgentStartup {

	/**
	 * Batch Agent 실행
	 * 
	 * @param args
	 *            예약어 (사용하지 않음)
	 * @throws Exception
	 *             실행 중 발생하는 모든 예외
	 */
	public static void main(String[] args) throws Exception {
		// Batch 모듈을 위한 컴포넌트 레지스트리 및 컨테이너 초기화
		ComponentRegistry.init(new String[] { "classpath:config/component/brariza-core.xml", "classpath:config/component/brariza-db.xml",
				"classpath:config/component/brariza-integration.xml", "classpath:config/component/brariza-batch.xml" });

		// Printed only after ComponentRegistry.init returns. If any of the four configuration
		// files fails, main ends with that exception first.
		System.out.println("Batch agent [" + BaseUtils.getCurrentWasInstanceId() + "] started.");
	}
}

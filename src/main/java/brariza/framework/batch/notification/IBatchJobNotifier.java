package brariza.framework.batch.notification;

import brariza.framework.batch.core.IBatchContext;

/**
 * 배치작업 시작/종료/예외/취소 시 알림을 전송하는 서비스를 추상화한 인터페이스.
 * 
 * 기본 프레임워크에서는 이메일, SMS, JMS 알림 서비스를 지원하며, 이를 모두 동시에 사용할 수도 있다.
 * 
 * <p>
 * 배치 프로세서에서 비즈니스 데이터를 처리하는 중간에 알림이 전송되어야 할 때는 해당 지점에서 IBatchJobNotifier Bean을 Injection 받아서 명시적으로
 * notify 메소드을 호출하면 된다.
 * 
 * 배치 작업의 시작/종료/예외/취소 시점에 배치 컨트롤러가 자동으로 등록된 알림 서비스를 호출한다.
 * </p>
 * 
 */
public interface IBatchJobNotifier
{

	/**
	 * 알림을 전송한다.
	 * 
	 * @param ctx 배치작업 실행 컨텍스트
	 */
	public void notify(IBatchContext ctx);

}

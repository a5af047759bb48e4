package brariza.framework.core.prototype;

/**
 * 프레임워크 서비스 컴포넌트의 생명주기 기반 클래스. 컴포넌트 정의에서 init-method="init",
 * destroy-method="destroy"로 호출된다.
 */
public abstract class AbsFwkService {

	protected boolean alive = false;

	public void init() {
		alive = true;
	}

	public void destroy() {
		alive = false;
	}

	public boolean isAlive() {
		return alive;
	}
}

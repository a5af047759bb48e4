package brariza.framework.core;

/**
 * 프레임워크 서비스의 레지스트리 이름.
 */
public interface ServiceConstants {

	/** 인증 관리자(IAuthManager)의 레지스트리 이름 */
	public static final String BIZ_AUTH = "nc.biz.IAuthManager";
}

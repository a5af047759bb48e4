/*
 * Declares one login call taking credentials, locale, address and session; rejection throws
 * CertificationFailedException.
 */
package brariza.framework.online.biz.auth;

import brariza.framework.core.exception.CertificationFailedException;

/**
 * 사용자 인증 관리자. 레지스트리 이름은 ServiceConstants.BIZ_AUTH.
 */
public interface IAuthManager {

	void login(String userId, String password, String locale, Object ipAddress, Object session) throws CertificationFailedException;
}

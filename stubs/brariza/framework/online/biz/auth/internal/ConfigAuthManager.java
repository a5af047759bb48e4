/*
 * Stand-in for the online sign-in service, which is not part of the batch framework.
 * A user passes when the password equals the configuration key auth.user.<userId>.
 */
package brariza.framework.online.biz.auth.internal;

import brariza.framework.core.exception.CertificationFailedException;
import brariza.framework.core.util.BaseUtils;
import brariza.framework.online.biz.auth.IAuthManager;

public class ConfigAuthManager implements IAuthManager {

	public void login(String userId, String password, String locale, Object ipAddress, Object session) throws CertificationFailedException {
		String expected = BaseUtils.getConfiguration("auth.user." + userId);
		if (expected == null || !expected.equals(password))
			throw new CertificationFailedException("SKFS0001", new String[] { userId });
	}
}

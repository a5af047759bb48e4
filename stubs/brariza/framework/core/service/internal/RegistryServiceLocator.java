/*
 * Stand-in for the online service locator, which is not part of the batch framework.
 * The delegator of a transaction id is the registry component registered under that id.
 */
package brariza.framework.core.service.internal;

import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.service.IServiceDelegator;
import brariza.framework.core.service.IServiceLocator;

public class RegistryServiceLocator implements IServiceLocator {

	public IServiceDelegator getServiceDelegator(String txId) {
		return (IServiceDelegator) ComponentRegistry.lookup(txId);
	}
}

package brariza.framework.batch.integration;

import brariza.framework.core.data.DataSet;
import brariza.framework.core.data.IDataSet;
import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IValueObject;
import brariza.framework.core.service.IServiceDelegator;

/**
 * An online business component of the tests: answers "echo" with the request's "name", and fails
 * for the name "fail".
 */
public class EchoDelegator implements IServiceDelegator {

	public IValueObject delegate(String txId, IValueObject requestData, IOnlineContext onlineContext) throws Exception {
		String name = ((IDataSet) requestData).getField("name");
		if ("fail".equals(name))
			throw new IllegalArgumentException("refused");
		IDataSet response = new DataSet();
		response.putField("echo", txId + ":" + name);
		return response;
	}
}

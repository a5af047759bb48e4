package brariza.framework.online.channel.util;

import brariza.framework.core.data.IOnlineContext;

/**
 * 온라인 채널을 거치지 않는 호출(배치 등)을 위한 데이터.
 */
public class DummyCoreDataUtil {

	private DummyCoreDataUtil() {
	}

	/**
	 * 주어진 거래 ID의 온라인 컨텍스트를 만든다.
	 */
	public static IOnlineContext getDummyOnlineCtx(String txId) {
		return new DummyOnlineContext(txId);
	}

	static class DummyOnlineContext implements IOnlineContext {

		private static final long serialVersionUID = 3056412245013417581L;

		final String txId;

		DummyOnlineContext(String txId) {
			this.txId = txId;
		}

		public String toString() {
			return "DummyOnlineContext[" + txId + "]";
		}
	}
}

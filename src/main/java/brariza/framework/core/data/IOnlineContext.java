package brariza.framework.core.data;

import java.io.Serializable;

/**
 * 온라인 거래의 컨텍스트.
 */
public interface IOnlineContext extends Serializable {
}

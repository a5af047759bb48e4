package brariza.framework.core.data;

import java.io.Serializable;

/**
 * 서비스 사이에 주고받는 값 객체.
 */
public interface IValueObject extends Serializable {
}

package brariza.framework.core.data;

import java.io.Serializable;

/**
 * 위치 순서로 값을 담는 레코드.
 */
public interface IRecord extends Serializable {

	void add(String value);

	/**
	 * 헤더 이름(대소문자 무시)의 값을 반환한다. 없으면 null.
	 */
	String get(String name);
}

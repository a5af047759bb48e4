package brariza.framework.core.util;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * W3C DOM 유틸리티.
 */
public class DomUtils {

	private DomUtils() {
	}

	/**
	 * 주어진 이름의 첫 번째 자식 요소의 텍스트를 반환한다. 없으면 null.
	 */
	public static String getChildText(Element element, String childName) {
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child instanceof Element && childName.equals(child.getNodeName()))
				return child.getTextContent();
		}
		return null;
	}
}

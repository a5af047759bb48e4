package brariza.framework.core.util;

import java.io.InputStream;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * JDOM 유틸리티.
 */
public class JdomUtil {

	private JdomUtil() {
	}

	/**
	 * 입력 스트림을 JDOM 문서로 읽는다. DTD는 내려받지 않는다.
	 */
	public static Document getJDOMDocument(InputStream in) throws Exception {
		SAXBuilder builder = new SAXBuilder();
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return builder.build(in);
	}

	/**
	 * JDOM 문서를 주어진 인코딩의 문자열로 변환한다.
	 */
	public static String JDOMDocument2String(Document doc, String encoding) {
		Format format = Format.getPrettyFormat();
		format.setEncoding(encoding);
		return new XMLOutputter(format).outputString(doc);
	}
}

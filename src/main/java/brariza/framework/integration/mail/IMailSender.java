package brariza.framework.integration.mail;

import java.util.List;

/**
 * 메일 발송.
 */
public interface IMailSender {

	/**
	 * HTML 메일을 보낸다. cc는 null일 수 있다.
	 */
	void sendHtml(String from, List to, List cc, String subject, String html, String encoding);
}

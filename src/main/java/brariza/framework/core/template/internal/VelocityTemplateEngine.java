/*
 * Renders classpath templates with a Velocity engine that init builds. engine stays null until
 * init runs, so translateToString needs init to have been called first.
 */
package brariza.framework.core.template.internal;

import java.io.StringWriter;
import java.util.Map;
import java.util.Properties;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;

import brariza.framework.core.prototype.AbsFwkService;
import brariza.framework.core.template.ITemplateEngine;

/**
 * 클래스패스의 템플릿을 읽는 Velocity 템플릿 엔진.
 */
public class VelocityTemplateEngine extends AbsFwkService implements ITemplateEngine {

	protected VelocityEngine engine = null;

	/**
	 * Calling setEncoding after init changes only the encoding passed to each merge, not the
	 * engine's configured input encoding.
	 */
	protected String encoding = "UTF-8";

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public void init() {
		Properties props = new Properties();
		props.put("resource.loader", "class");
		props.put("class.resource.loader.class", "org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader");
		props.put("input.encoding", encoding);
		// Turns off Velocity's own logging.
		props.put("runtime.log.logsystem.class", "org.apache.velocity.runtime.log.NullLogChute");
		engine = new VelocityEngine();
		try {
			engine.init(props);
		} catch (Exception e) {
			throw new IllegalStateException("Failed to initialize velocity !", e);
		}
		// The service is marked alive only after the engine has initialised; a failure throws
		// before this line is reached.
		super.init();
	}

	public String translateToString(String templatePath, Map params) {
		StringWriter writer = new StringWriter();
		try {
			// The params map backs the VelocityContext, so templates read its keys as variables.
			// Any failure, including a missing template, becomes an IllegalStateException.
			engine.mergeTemplate(templatePath, encoding, new VelocityContext(params), writer);
		} catch (Exception e) {
			throw new IllegalStateException("Failed to translate template [" + templatePath + "] !", e);
		}
		return writer.toString();
	}
}

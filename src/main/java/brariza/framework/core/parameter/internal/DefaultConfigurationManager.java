/*
 * Keeps no state of its own. Each getConfig call delegates to BaseUtils.getConfiguration, which
 * reads the properties file only once.
 */
package brariza.framework.core.parameter.internal;

import brariza.framework.core.parameter.IConfigurationManager;
import brariza.framework.core.prototype.AbsFwkService;
import brariza.framework.core.util.BaseUtils;

/**
 * config/config.properties의 설정을 제공한다. 같은 이름의 시스템 프로퍼티가 우선한다.
 */
public class DefaultConfigurationManager extends AbsFwkService implements IConfigurationManager {

	public String getConfig(String key) {
		// Returns null for a key that is found in neither source.
		return BaseUtils.getConfiguration(key);
	}
}

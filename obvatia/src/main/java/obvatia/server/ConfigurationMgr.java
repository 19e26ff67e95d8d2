/*
 * Gives the company short name by asking DatabaseSettingsCache, which reads the global setting.
 */
package obvatia.server;

import org.springframework.stereotype.Service;

@Service
public class ConfigurationMgr {
	private DatabaseSettingsCache databaseSettingsCache;

	public String getCompanyShortName() {
		return databaseSettingsCache.getCompanyShortName();
	}
}

/*
 * Reads database-wide values as system settings by passing plant id -1, so any row with PLANT_ID
 * NULL answers; nothing is cached here, and each call queries again.
 */
package obvatia.server;

import org.springframework.stereotype.Service;

/** The database-wide settings, kept as global system settings. */
@Service
public class DatabaseSettingsCache {
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

	public String getCompanyShortName() {
		return systemSettingsAndModulesMgr.getStringSettingValue(-1, "COMPANYSHORTNAME");
	}

	public boolean isDatabaseSettingsOverAllUniqueGarmentID() {
		// Only an exact "Y" counts; a missing setting reads as "" and so gives false.
		return "Y".equals(systemSettingsAndModulesMgr.getStringSettingValue(-1, "OVERALLUNIQUEGARMENTID"));
	}
}

/*
 * Reads SYSTEMSETTING and MODULE rows through JdbcTemplate. Every typed setting getter goes
 * through getStringSettingValue and so through getRow, while isSettingUsedAsDefault calls getRow
 * directly.
 */
package obvatia.server;

import java.util.List;

import obvatia.bl.plant.Plant;
import obvatia.bl.session.ServerSessionMgr;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * System settings (a plant's own value, else the global one) and installed modules. The forms
 * without a plant read the session's plant.
 */
@Service
public class SystemSettingsAndModulesMgr {
	private JdbcTemplate jdbcTemplate;

	private List<String> getRow(long plantID, String code) {
		// Fetches both the plant's row and the global row, where PLANT_ID is NULL; NULLS LAST puts
		// the plant's row first, so it wins when both exist. String.valueOf turns a SQL NULL into
		// the text "null". The method returns null when no row matches.
		List<List<String>> rows = jdbcTemplate.query(
				"SELECT SETTINGVALUE, USEDASDEFAULT FROM SYSTEMSETTING WHERE CODE = ? AND (PLANT_ID = ? OR PLANT_ID IS NULL)"
						+ " ORDER BY PLANT_ID NULLS LAST",
				(rs, i) -> List.of(String.valueOf(rs.getString(1)), String.valueOf(rs.getString(2))), code,
				plantID);
		return rows.isEmpty() ? null : rows.get(0);
	}

	private static long sessionPlantID() {
		return ServerSessionMgr.getCurrentSession().getCurrentPlantID();
	}

	public String getStringSettingValue(long plantID, String code) {
		List<String> row = getRow(plantID, code);
		// A missing row and a NULL value both give "".
		return row == null || "null".equals(row.get(0)) ? "" : row.get(0);
	}

	public String getStringSettingValue(Plant plant, String code) {
		return getStringSettingValue(plant.getID(), code);
	}

	public String getStringSettingValue(String code) {
		return getStringSettingValue(sessionPlantID(), code);
	}

	public int getIntSettingValue(Plant plant, String code) {
		String value = getStringSettingValue(plant.getID(), code).trim();
		// Example: " 15 " gives 15 and "" gives 0; "abc" throws NumberFormatException.
		return value.isEmpty() ? 0 : Integer.parseInt(value);
	}

	public int getIntSettingValue(String code) {
		String value = getStringSettingValue(code).trim();
		return value.isEmpty() ? 0 : Integer.parseInt(value);
	}

	public boolean getBooleanSettingValue(String code) {
		String value = getStringSettingValue(code).trim();
		// Any other value, including "" for a missing setting, is false.
		return value.equals("1") || value.equalsIgnoreCase("Y") || value.equalsIgnoreCase("true");
	}

	/** True when the value is only a default the user may change. */
	public boolean isSettingUsedAsDefault(String code) {
		List<String> row = getRow(sessionPlantID(), code);
		// Decided by the same row the value comes from, so a plant row's flag overrides the global
		// one.
		return row != null && "Y".equals(row.get(1));
	}

	public boolean hasModule(String code) {
		// True when at least one MODULE row has the code.
		return !jdbcTemplate.queryForList("SELECT CODE FROM MODULE WHERE CODE = ?", String.class, code).isEmpty();
	}
}

/*
 * A persistent script record made of a code, a description and a piece of SQL text, each a plain
 * string read and written through its accessors.
 */
package obvatia.bl.database;

import obvatia.bl.PersistentObject;

public class DatabaseScript extends PersistentObject {
	private String code;
	private String description;
	/**
	 * The SQL is only held here; nothing in this class runs it.
	 */
	private String sqlText;

	public DatabaseScript() {
	}

	public DatabaseScript(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSqlText() {
		return sqlText;
	}

	public void setSqlText(String sqlText) {
		this.sqlText = sqlText;
	}
}

/*
 * A user profile with a code, a name and a sysadmin flag, persisted through PersistentObject; the
 * id constructor leaves the other fields null and false.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

public class SysUserProfile extends PersistentObject {
	private String code;
	private String name;
	private boolean sysadmin;

	public SysUserProfile() {
	}

	public SysUserProfile(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSysadmin() {
		return sysadmin;
	}

	public void setSysadmin(boolean sysadmin) {
		this.sysadmin = sysadmin;
	}
}

/*
 * Reads SYSUSERPROFILE rows into SysUserProfile objects with a code, a name and a sysadmin flag.
 */
package obvatia.dal.applicationaccess;

import java.sql.ResultSet;
import java.sql.SQLException;

import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.dal.PersistenceDelegate;

import org.springframework.stereotype.Repository;

@Repository
public class PDSysUserProfile extends PersistenceDelegate<SysUserProfile> implements IPDSysUserProfile {
	public PDSysUserProfile() {
		super("SYSUSERPROFILE", SysUserProfile::new);
	}

	@Override
	protected void mapRow(ResultSet rs, SysUserProfile profile) throws SQLException {
		super.mapRow(rs, profile);
		profile.setCode(rs.getString("CODE"));
		profile.setName(rs.getString("NAME"));
		// Only the exact value "Y" makes the profile sysadmin; "y", "N" or NULL give false.
		profile.setSysadmin("Y".equals(rs.getString("SYSADMIN")));
	}
}

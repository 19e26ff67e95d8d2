/*
 * Data access for SysUserProfile that adds nothing to IPersistenceDelegate.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.dal.IPersistenceDelegate;

public interface IPDSysUserProfile extends IPersistenceDelegate<SysUserProfile> {
}

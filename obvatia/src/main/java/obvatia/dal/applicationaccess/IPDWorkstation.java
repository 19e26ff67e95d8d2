/*
 * Data access for Workstation that adds nothing to IPersistenceDelegate.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.Workstation;
import obvatia.dal.IPersistenceDelegate;

public interface IPDWorkstation extends IPersistenceDelegate<Workstation> {
}

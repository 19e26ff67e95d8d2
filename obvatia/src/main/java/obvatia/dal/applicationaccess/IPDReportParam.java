/*
 * Data access for ReportParam that also hands out new report run ids.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

public interface IPDReportParam extends IPersistenceDelegate<ReportParam> {
	long getNewReportRunID() throws ServerArchipelException;
}

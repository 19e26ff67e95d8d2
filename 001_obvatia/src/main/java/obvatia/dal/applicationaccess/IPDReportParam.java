package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.dal.IPersistenceDelegate;

public interface IPDReportParam extends IPersistenceDelegate<ReportParam> {
}

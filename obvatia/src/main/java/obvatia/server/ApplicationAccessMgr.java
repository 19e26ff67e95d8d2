/*
 * Loads workstations and user profiles by id and forwards the creation of report parameters.
 * genericLoad picks the data access object by the requested class and fills a new object that
 * carries only the id.
 */
package obvatia.server;

import java.util.List;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.applicationaccess.ReportParamCreator;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.dal.applicationaccess.IPDSysUserProfile;
import obvatia.dal.applicationaccess.IPDWorkstation;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Service;

@Service
public class ApplicationAccessMgr {
	private ReportParamCreator reportParamCreator;
	private IPDSysUserProfile pdSysUserProfile;
	private IPDWorkstation pdWorkstation;

	public long createReportParams(List<ReportParam> params) throws ServerArchipelException {
		return reportParamCreator.createReportParams(params);
	}

	public Object genericLoad(long id, Class<?> type) throws ServerArchipelException {
		// Only Workstation and SysUserProfile are handled; any other class throws
		// ServerArchipelException with its simple name. The object returned is the one passed to
		// load, so the caller casts it to the class it asked for.
		if (type == Workstation.class) {
			Workstation workstation = new Workstation(id);
			pdWorkstation.load(workstation);
			return workstation;
		}
		if (type != SysUserProfile.class) {
			throw new ServerArchipelException("No data access for " + type.getSimpleName());
		}
		SysUserProfile profile = new SysUserProfile(id);
		pdSysUserProfile.load(profile);
		return profile;
	}
}

package obvatia.bl.applicationaccess;

import java.util.List;

import org.springframework.stereotype.Service;

import obvatia.dal.applicationaccess.IPDReportParam;
import obvatia.exceptions.ServerArchipelException;

/**
 * Stores the parameter rows of a report under a new report run id; the report reads the rows of
 * the run id it is given in {?PARAM_REPORT_RUN_ID}.
 */
@Service
public class ReportParamCreator {
	private IPDReportParam pdReportParam;

	public long createReportParams(List<ReportParam> params) throws ServerArchipelException {
		long reportRunID = pdReportParam.getNewReportRunID();
		for (ReportParam rp : params) {
			rp.setReportRunID(reportRunID);
			pdReportParam.create(rp);
		}
		return reportRunID;
	}
}

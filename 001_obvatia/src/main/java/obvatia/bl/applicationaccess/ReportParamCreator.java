package obvatia.bl.applicationaccess;

import java.util.List;

import org.springframework.stereotype.Service;

import obvatia.exceptions.ServerArchipelException;

@Service
public class ReportParamCreator {

	public long createReportParams(List<ReportParam> params) throws ServerArchipelException {
		throw new UnsupportedOperationException("not yet");
	}
}

package obvatia.bl.billing;

import java.sql.Date;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

import obvatia.bl.plant.BusinessUnit;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ProxyCallbackProgressListenerWithLogger;

@Service
@Scope("prototype")
public class StatementGenerator {

	public void generateFinanceChargesOnTrans(ProxyCallbackProgressListenerWithLogger proxyPL, Date cutOffDate,
			List<BusinessUnit> businessUnits) throws ServerArchipelException {
		throw new UnsupportedOperationException("not yet");
	}

	public void generateStatementsOnDifferentTransaction(ProxyCallbackProgressListenerWithLogger proxyPL, int sortOn,
			Date cutOffDate, Date statementDate, long minCustNo, long maxCustNo, long frequencyID, boolean includeZeroAmount,
			String minChainCode, String maxChainCode, long layoutID, long defaultBUId, int calledFromProcess)
			throws ServerArchipelException {
		throw new UnsupportedOperationException("not yet");
	}

	public void generateStatementsOnTrans(ProxyCallbackProgressListenerWithLogger proxyPL, int sortOn,
			Date cutOffDate, Date statementDate, long minCustNo, long maxCustNo, long frequencyID, boolean includeZeroAmount,
			String minChainCode, String maxChainCode, long layoutID, long defaultBUId, int calledFromProcess)
			throws ServerArchipelException {
		throw new UnsupportedOperationException("not yet");
	}
}

package obvatia.dal.billing;

import obvatia.exceptions.ServerArchipelException;

public interface IPDRouteControl {
	void updateSettlementStatusInProgressUsingTheBatchID(long batchID) throws ServerArchipelException;
}

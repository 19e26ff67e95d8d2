package obvatia.server;

import java.util.ArrayList;
import java.util.List;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.CustomerRentPrice;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Service;

@Service
public class ContractMgr {
	public List getAllCustomerPrices(int type, PersistentObject parent) throws ServerArchipelException {
		throw new UnsupportedOperationException("not yet");
	}

	public void saveAllCustomerPrices(int type, PersistentObject parent, List<CustomerRentPrice> prices) throws ServerArchipelException {
		throw new UnsupportedOperationException("not yet");
	}

	public ArrayList getCurrentCWRentPrices(ProductListPerCustomer plpc, boolean allPrices) throws ServerArchipelException {
		throw new UnsupportedOperationException("not yet");
	}
}

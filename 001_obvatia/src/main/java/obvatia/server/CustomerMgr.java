package obvatia.server;

import java.util.ArrayList;

import obvatia.bl.billing.RouteControl;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Service;

@Service
public class CustomerMgr {
	private IPDProductListPerCustomer pdProductListPerCustomer;
	private ContractMgr contractMgr;

	public Object genericLoad(long id, Class<?> type) throws ServerArchipelException {
		if (type == ProductListPerCustomer.class) {
			ProductListPerCustomer plpc = new ProductListPerCustomer(id);
			pdProductListPerCustomer.load(plpc);
			plpc.setAllChangePerWeekCurrentPrices(contractMgr.getCurrentCWRentPrices(plpc, false));
			return plpc;
		}
		throw new ServerArchipelException("No data access for " + type.getSimpleName());
	}

	public void printASCIIOrderForm(ArrayList<RouteControl> routeControls) throws ServerArchipelException {
		throw new UnsupportedOperationException("not yet");
	}

	public ArrayList<Customer> getCustomersToPrintOrderForm(RouteControl routeControl) throws ServerArchipelException {
		throw new UnsupportedOperationException("not yet");
	}

	public Language getLanguageForCustomer(long customerID) throws ServerArchipelException {
		throw new UnsupportedOperationException("not yet");
	}

	public void printXMLOrderForm(ArrayList<RouteControl> routeControls, String printerLocation) throws ServerArchipelException {
		throw new UnsupportedOperationException("not yet");
	}
}

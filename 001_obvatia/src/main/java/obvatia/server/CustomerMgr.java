package obvatia.server;

import java.util.ArrayList;

import obvatia.bl.billing.RouteControl;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Language;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Service;

@Service
public class CustomerMgr {
	public Object genericLoad(long id, Class<?> type) throws ServerArchipelException {
		throw new UnsupportedOperationException("not yet");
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

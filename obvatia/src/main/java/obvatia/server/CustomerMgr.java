/*
 * Loads customer-related objects and produces order forms for route controls. Both print methods
 * collect each route control's customers through getCustomersToPrintOrderForm and build the whole
 * document in memory. They then write it once to a new, uniquely named file in the PDF spool
 * folder, as fixed-width text or as XML.
 */
package obvatia.server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import obvatia.bl.billing.RouteControl;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.delivery.IPDRouteList;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSFolders;

import org.springframework.stereotype.Service;

@Service
public class CustomerMgr {
	private IPDProductListPerCustomer pdProductListPerCustomer;
	private ContractMgr contractMgr;
	private IPDRouteList pdRouteList;

	public Object genericLoad(long id, Class<?> type) throws ServerArchipelException {
		if (type == ProductListPerCustomer.class) {
			ProductListPerCustomer plpc = new ProductListPerCustomer(id);
			pdProductListPerCustomer.load(plpc);
			// The product list gets its current changes-per-week prices from ContractMgr after
			// load, because ContractMgr reads the prices by the id of the loaded list.
			plpc.setAllChangePerWeekCurrentPrices(contractMgr.getCurrentCWRentPrices(plpc, false));
			return plpc;
		}
		if (type == Language.class) {
			return pdRouteList.getLanguage(id);
		}
		// Any class other than ProductListPerCustomer and Language throws ServerArchipelException
		// with its simple name.
		throw new ServerArchipelException("No data access for " + type.getSimpleName());
	}

	/** Spools the order form of the routes' customers as a text file for the printer. */
	public void printASCIIOrderForm(ArrayList<RouteControl> routeControls) throws ServerArchipelException {
		StringBuilder text = new StringBuilder();
		for (RouteControl rc : routeControls) {
			for (Customer c : getCustomersToPrintOrderForm(rc)) {
				// Writes one line per customer: route number left-aligned in 8 columns, driving
				// date in 10, customer number in 8, name in 40, then the extra name, or nothing
				// when it is null. Values longer than their width are not cut, so they push later
				// columns right. %n adds the platform line separator.
				text.append(String.format("%-8d %-10s %-8d %-40s %s%n", rc.getRoute().getRouteNumber(), rc.getDrivingDate(), c.getNumber(),
						c.getName(), c.getExtraname1() == null ? "" : c.getExtraname1()));
			}
		}
		// An empty route list still writes a file, with no content.
		spoolOrderForm(".txt", text.toString());
	}

	public ArrayList<Customer> getCustomersToPrintOrderForm(RouteControl routeControl) throws ServerArchipelException {
		return new ArrayList<>(pdRouteList.getCustomersOfRouteControl(routeControl.getID()));
	}

	public Language getLanguageForCustomer(long customerID) throws ServerArchipelException {
		return pdRouteList.getLanguageOfCustomer(customerID);
	}

	/** Spools the order form of the routes' customers as an XML file for the printer location. */
	public void printXMLOrderForm(ArrayList<RouteControl> routeControls, String printerLocation) throws ServerArchipelException {
		// Only the printer attribute and customer names are escaped; route numbers, dates and ILN
		// numbers are inserted as they are.
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<OrderForms printer=\"")
				.append(escape(printerLocation)).append("\">\n");
		for (RouteControl rc : routeControls) {
			xml.append("  <Route number=\"").append(rc.getRoute().getRouteNumber()).append("\" drivingDate=\"").append(rc.getDrivingDate())
					.append("\">\n");
			for (Customer c : getCustomersToPrintOrderForm(rc)) {
				xml.append("    <Customer number=\"").append(c.getNumber()).append("\" iln=\"").append(c.getIlnNumber()).append("\">")
						.append(escape(c.getName())).append("</Customer>\n");
			}
			xml.append("  </Route>\n");
		}
		spoolOrderForm(".xml", xml.append("</OrderForms>\n").toString());
	}

	private static String escape(String s) {
		// & is replaced first so that the & of the entities added afterwards is not escaped again;
		// null becomes empty. Example: a<b&"c" becomes a&lt;b&amp;&quot;c&quot;.
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void spoolOrderForm(String suffix, String content) throws ServerArchipelException {
		try {
			// createTempFile puts a unique part between prefix and suffix, so repeated prints do
			// not overwrite each other; the file is not deleted here and stays in the spool
			// folder.
			File spool = File.createTempFile("OrderForm_", suffix, new File(ABSFolders.getInstance().getPDFSpoolFolder()));
			Files.write(spool.toPath(), content.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			// Only the message of the IOException is kept in the new exception.
			throw new ServerArchipelException("Order form not spooled: " + e.getMessage());
		}
	}
}

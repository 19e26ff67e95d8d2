/*
 * Parses a web-service request's XML, picks a handler by the root element's local name and runs it
 * against the current session's plant. addWearers inserts WEARER rows and modifyWearer updates
 * chosen columns of one row; both run through runThroughProxy and are marked @AbsTransactional
 * with commit. Customers are looked up by number within the plant, and wearers by number within
 * the customer. A failure becomes an ERROR status whose body carries the exception message.
 */
package obvatia.bl.webservice;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.DocumentBuilderFactory;

import obvatia.bl.MethodObject;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.AbsTransactional;
import obvatia.exceptions.ServerArchipelException;
import obvatia.webservice.generated.xmlbindings.addwearerrequest.Wearer;
import obvatia.webservice.generated.xmlbindings.modifywearerrequest.ModifyWearer;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Runs the web-service requests on the server: an AddWearerRequest holds Wearer elements, a
 * ModifyWearerRequest holds customerNumber, WearerNumber and a ModifyWearer element.
 */
@Service
public class WebServiceMgr implements MethodObject {
	/**
	 * The order must match the values array in modifyWearer, since index i of one names the column
	 * for index i of the other.
	 */
	private static final String[] COLUMNS = { "FULLNAME", "SEARCHNAME", "EMBLEMNAME", "FIRSTNAME",
			"CUSTOMEREMPLOYEENUMBER", "GENDER", "DUMMYFORPOOL", "REMARK" };
	/**
	 * Built on first use and shared by all instances; getJAXBContext synchronizes its creation.
	 */
	private static JAXBContext jaxbContext;
	private JdbcTemplate jdbcTemplate;

	/** Answers null when no session is open, as the server does for a lost session. */
	public WebServiceResponse processWebServiceRequest(WebServiceRequest request) {
		Session session = ServerSessionMgr.getCurrentSession();
		if (session == null) {
			return null;
		}
		String status = "OK";
		String body;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// With namespace awareness, getLocalName returns the element name without a prefix;
			// without it getLocalName gives null and no request would match.
			factory.setNamespaceAware(true);
			Element root = factory.newDocumentBuilder()
					.parse(new InputSource(new StringReader(String.valueOf(request.getWebServiceRequest()).trim())))
					.getDocumentElement();
			if ("AddWearerRequest".equals(root.getLocalName())) {
				body = runThroughProxy(this).addWearers(session.getCurrentPlantID(), root);
			} else if ("ModifyWearerRequest".equals(root.getLocalName())) {
				body = runThroughProxy(this).modifyWearer(session.getCurrentPlantID(), root);
			} else {
				throw new ServerArchipelException("Unknown request " + root.getLocalName());
			}
		} catch (Exception e) {
			status = "ERROR";
			// The message is escaped so characters such as < cannot break the Error element; a
			// null message shows as "null".
			body = "<Error><Message>" + escape(String.valueOf(e.getMessage())) + "</Message></Error>";
		}
		String header = "<ResponseHeader><WorkStationNumber>" + request.getWorkStationNumber()
				+ "</WorkStationNumber><Status>" + status + "</Status></ResponseHeader>";
		// With encodeXML the whole body is escaped once more so it can travel as text, e.g.
		// "<Error>" becomes "&lt;Error&gt;".
		return new WebServiceResponse(header, request.isEncodeXML() ? escape(body) : body);
	}

	/**
	 * Inserts each Wearer child in document order and skips other children, text nodes included.
	 * Without a wearer number it takes the customer's next one: existing 3 and 7 give 8, none
	 * gives 1. A number the customer already uses throws, and so does a request with no Wearer.
	 */
	@AbsTransactional(doCommit = true)
	public String addWearers(long plantID, Element root) throws ServerArchipelException, JAXBException {
		StringBuilder answer = new StringBuilder("<AddWearerResponse>");
		boolean found = false;
		Unmarshaller unmarshaller = getJAXBContext().createUnmarshaller();
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!"Wearer".equals(n.getLocalName())) {
				continue;
			}
			found = true;
			Wearer wearer = unmarshaller.unmarshal(n, Wearer.class).getValue();
			long customerID = getCustomerID(plantID, wearer.getCustomerNumber());
			long wearerNumber = wearer.isSetWearerNumber() ? wearer.getWearerNumber() : jdbcTemplate.queryForObject(
					"SELECT COALESCE(MAX(WEARERNUMBER), 0) + 1 FROM WEARER WHERE CUSTOMER_ID = ?", Long.class, customerID);
			if (findWearer(customerID, wearerNumber) != null) {
				throw new ServerArchipelException("Wearer " + wearerNumber + " of customer " + wearer.getCustomerNumber() + " exists already");
			}
			// DummyForPool is stored as "Y" only when it is set to true; false or absent gives
			// "N".
			jdbcTemplate.update("INSERT INTO WEARER (CUSTOMER_ID, WEARERNUMBER, FULLNAME, SEARCHNAME, EMBLEMNAME, FIRSTNAME,"
					+ " CUSTOMEREMPLOYEENUMBER, GENDER, DUMMYFORPOOL, REMARK) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
					customerID, wearerNumber, wearer.getFullName(), wearer.getSearchName(), wearer.getEmblemName(),
					wearer.getFirstName(), wearer.getCustomerEmployeeNumber(), wearer.getGender(),
					Boolean.TRUE.equals(wearer.isDummyForPool()) ? "Y" : "N", wearer.getRemark());
			// Echoes the number actually stored, so callers learn any number generated here.
			answer.append("<Wearer><customerNumber>").append(wearer.getCustomerNumber())
					.append("</customerNumber><WearerNumber>").append(wearerNumber).append("</WearerNumber></Wearer>");
		}
		if (!found) {
			throw new ServerArchipelException("No Wearer in the request");
		}
		return answer.append("</AddWearerResponse>").toString();
	}

	/**
	 * Both numbers must be present and numeric, else ServerArchipelException or
	 * NumberFormatException; the wearer must exist under that customer in the plant.
	 */
	@AbsTransactional(doCommit = true)
	public String modifyWearer(long plantID, Element root) throws ServerArchipelException, JAXBException {
		long customerNumber = Long.parseLong(getChild(root, "customerNumber").getTextContent().trim());
		long wearerNumber = Long.parseLong(getChild(root, "WearerNumber").getTextContent().trim());
		Long wearerID = findWearer(getCustomerID(plantID, customerNumber), wearerNumber);
		if (wearerID == null) {
			throw new ServerArchipelException("Wearer " + wearerNumber + " of customer " + customerNumber + " not found");
		}
		ModifyWearer modify = getJAXBContext().createUnmarshaller().unmarshal(getChild(root, "ModifyWearer"), ModifyWearer.class)
				.getValue();
		// DummyForPool becomes null when unset, which leaves the column alone; otherwise it is "Y"
		// or "N".
		Object[] values = { modify.getFullName(), modify.getSearchName(), modify.getEmblemName(), modify.getFirstName(),
				modify.getCustomerEmployeeNumber(), modify.getGender(),
				modify.isSetDummyForPool() ? (modify.isDummyForPool() ? "Y" : "N") : null, modify.getRemark() };
		List<String> sets = new ArrayList<>();
		List<Object> params = new ArrayList<>();
		// Only non-null fields are written. With only FullName and Remark this gives "UPDATE
		// WEARER SET FULLNAME = ?, REMARK = ? WHERE WEARER_ID = ?"; with none, no update runs but
		// the response is still returned.
		for (int i = 0; i < COLUMNS.length; i++) {
			if (values[i] != null) {
				sets.add(COLUMNS[i] + " = ?");
				params.add(values[i]);
			}
		}
		if (!sets.isEmpty()) {
			// Added last to fill the WHERE placeholder that follows the SET list.
			params.add(wearerID);
			jdbcTemplate.update("UPDATE WEARER SET " + String.join(", ", sets) + " WHERE WEARER_ID = ?", params.toArray());
		}
		return "<ModifyWearerResponse><customerNumber>" + customerNumber + "</customerNumber><WearerNumber>" + wearerNumber
				+ "</WearerNumber></ModifyWearerResponse>";
	}

	private static synchronized JAXBContext getJAXBContext() throws JAXBException {
		if (jaxbContext == null) {
			jaxbContext = JAXBContext.newInstance(Wearer.class, ModifyWearer.class);
		}
		return jaxbContext;
	}

	private long getCustomerID(long plantID, long customerNumber) throws ServerArchipelException {
		List<Long> ids = jdbcTemplate.queryForList("SELECT CUSTOMER_ID FROM CUSTOMER WHERE CUSTOMERNUMBER = ? AND PLANT_ID = ?",
				Long.class, customerNumber, plantID);
		if (ids.isEmpty()) {
			throw new ServerArchipelException("Customer " + customerNumber + " not found");
		}
		return ids.get(0);
	}

	/**
	 * Returns null when the customer has no wearer with that number; addWearers uses this as a
	 * duplicate check and modifyWearer as a lookup.
	 */
	private Long findWearer(long customerID, long wearerNumber) {
		List<Long> ids = jdbcTemplate.queryForList("SELECT WEARER_ID FROM WEARER WHERE CUSTOMER_ID = ? AND WEARERNUMBER = ?",
				Long.class, customerID, wearerNumber);
		return ids.isEmpty() ? null : ids.get(0);
	}

	private static Element getChild(Element parent, String name) throws ServerArchipelException {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (name.equals(n.getLocalName())) {
				return (Element) n;
			}
		}
		throw new ServerArchipelException(name + " missing in " + parent.getLocalName());
	}

	/**
	 * & must be replaced first, or the & of a new "&lt;" would become "&amp;lt;"; "a<b & c" gives
	 * "a&lt;b &amp; c".
	 */
	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}

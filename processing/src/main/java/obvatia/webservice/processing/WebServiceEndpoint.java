/*
 * Serves SOAP over HTTP on the loopback address. Each request body is parsed as XML, the element
 * children of its Header and Body are serialized back to strings for ProcessRequestHelper, and the
 * result is wrapped in a new envelope. Any exception on the way becomes a SOAP fault sent with
 * status 500. main logs in through ProxyAppServerHelper before the server starts and registers a
 * shutdown hook that stops the server and then logs out, which also stops the local server.
 */
package obvatia.webservice.processing;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import obvatia.util.AppProperties;
import obvatia.webservice.interaction.ProcessResult;
import obvatia.webservice.interaction.ProxyAppServerHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/** The web service: takes SOAP envelopes on localhost and hands their header and body to ProcessRequestHelper. */
public class WebServiceEndpoint {
	private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";

	public static HttpServer start(int port) throws IOException {
		// Binding to the loopback address makes the service reachable only from this machine; a
		// backlog of 0 leaves the system default.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", WebServiceEndpoint::handle);
		server.start();
		return server;
	}

	/**
	 * synchronized lets only one exchange be processed at a time.
	 */
	private static synchronized void handle(HttpExchange exchange) throws IOException {
		String answer;
		int code = 200;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Namespace awareness is what lets getElementsByTagNameNS in contentOf match Header
			// and Body by local name under any prefix.
			factory.setNamespaceAware(true);
			Document envelope = factory.newDocumentBuilder().parse(exchange.getRequestBody());
			ProcessResult result = ProcessRequestHelper.getInstance().processRequest(
					contentOf(envelope, "Header"), contentOf(envelope, "Body"));
			answer = envelope(nullToEmpty(result.getHeaderValue()), nullToEmpty(result.getReturnValue()));
		} catch (Exception e) {
			code = 500;
			// Only & and < are escaped in the message, and a null message becomes the text null.
			answer = envelope("", "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>"
					+ String.valueOf(e.getMessage()).replace("&", "&amp;").replace("<", "&lt;")
					+ "</faultstring></soap:Fault>");
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		// The length sent is the UTF-8 byte count rather than the string length, so non-ASCII text
		// is sent in full.
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/**
	 * Serializes each element child of the first Header or Body element in any namespace and joins
	 * them, e.g. a Body holding <A/> and <B/> gives <A/><B/>. Text and comments between the
	 * elements are dropped, and a missing part gives an empty string.
	 */
	private static String contentOf(Document envelope, String part) throws Exception {
		StringWriter out = new StringWriter();
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		// Without this setting, each serialized child would start with its own XML declaration.
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		Node element = envelope.getElementsByTagNameNS("*", part).item(0);
		for (Node n = element == null ? null : element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				transformer.transform(new DOMSource(n), new StreamResult(out));
			}
		}
		return out.toString();
	}

	private static String envelope(String header, String body) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_NS + "\"><soap:Header>"
				+ header + "</soap:Header><soap:Body>" + body + "</soap:Body></soap:Envelope>";
	}

	private static String nullToEmpty(String value) {
		return value == null ? "" : value;
	}

	public static void main(String[] args) throws Exception {
		ProxyAppServerHelper helper = ProxyAppServerHelper.getInstance();
		int port = Integer.parseInt(AppProperties.get("webservice.port"));
		HttpServer server = start(port);
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			server.stop(0);
			helper.logout(true);
		}));
		System.out.println("Web service listening on http://localhost:" + port + "/");
	}
}

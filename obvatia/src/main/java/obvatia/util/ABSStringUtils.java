/*
 * Static text helpers that format SQL timestamps for display and re-indent XML strings.
 */
package obvatia.util;

import java.io.StringReader;
import java.io.StringWriter;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

public final class ABSStringUtils {

	private ABSStringUtils() {
	}

	/**
	 * Null gives "". A new SimpleDateFormat is built on each call, because that class is not
	 * thread-safe and must not be shared.
	 */
	public static String getTimestampToString(Timestamp timestamp) {
		return timestamp == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(timestamp);
	}

	/**
	 * Runs an identity transform over the input and writes it again with an XML declaration, UTF-8
	 * and indentation. Malformed input raises TransformerException.
	 */
	public static String formatStringToXML(String xml) throws TransformerException {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		// An extension property of the JDK's built-in transformer; without it, INDENT=yes can
		// indent by zero spaces.
		transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
		StringWriter out = new StringWriter();
		// Trimmed because whitespace before an XML declaration makes the parse fail.
		transformer.transform(new StreamSource(new StringReader(xml.trim())), new StreamResult(out));
		return out.toString();
	}
}

/*
 * Carries the two strings a processed request returns: the XML for the SOAP header and the XML for
 * the SOAP body.
 */
package obvatia.webservice.interaction;

public class ProcessResult {
	private String headerValue;
	private String returnValue;

	public String getHeaderValue() {
		return headerValue;
	}

	public void setHeaderValue(String headerValue) {
		this.headerValue = headerValue;
	}

	public String getReturnValue() {
		return returnValue;
	}

	public void setReturnValue(String returnValue) {
		this.returnValue = returnValue;
	}
}

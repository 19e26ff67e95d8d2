/*
 * Holds one incoming web-service call: the request body, header data, the calling workstation's
 * number and whether the response body must be escaped. WebServiceMgr reads only the body, the
 * workstation number and that flag.
 */
package obvatia.bl.webservice;

public class WebServiceRequest {
	private String headerPDAXML;
	private Object webServiceHeaderRequest;
	private Object webServiceRequest;
	private int workStationNumber;
	/**
	 * When true, WebServiceMgr escapes &, < and > in the whole response body.
	 */
	private boolean encodeXML;

	public void setHeaderPDAXML(String headerPDAXML) {
		this.headerPDAXML = headerPDAXML;
	}

	public void setWebServiceHeaderRequest(Object webServiceHeaderRequest) {
		this.webServiceHeaderRequest = webServiceHeaderRequest;
	}

	public Object getWebServiceRequest() {
		return webServiceRequest;
	}

	public void setWebServiceRequest(Object webServiceRequest) {
		this.webServiceRequest = webServiceRequest;
	}

	public int getWorkStationNumber() {
		return workStationNumber;
	}

	public void setWorkStationNumber(int workStationNumber) {
		this.workStationNumber = workStationNumber;
	}

	public boolean isEncodeXML() {
		return encodeXML;
	}

	public void setEncodeXML(boolean encodeXML) {
		this.encodeXML = encodeXML;
	}
}

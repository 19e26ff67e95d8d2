/*
 * An unchangeable header and body pair; WebServiceMgr fills both with XML strings and escapes the
 * body when the request asks for it.
 */
package obvatia.bl.webservice;

public class WebServiceResponse {
	private final Object webServiceHeaderResponse;
	private final Object webServiceResponse;

	public WebServiceResponse(Object webServiceHeaderResponse, Object webServiceResponse) {
		this.webServiceHeaderResponse = webServiceHeaderResponse;
		this.webServiceResponse = webServiceResponse;
	}

	public Object getWebServiceHeaderResponse() {
		return webServiceHeaderResponse;
	}

	public Object getWebServiceResponse() {
		return webServiceResponse;
	}
}

/*
 * Sends a web service request, built from a header and a body object, to the proxy app server and
 * returns the response header and body as strings in a ProcessResult. Bodies containing either
 * route data marker are first reformatted as XML, with the text up to the first ">" dropped when
 * an encoding attribute is present. A failed or empty first call leads to a logout and one retry.
 */
package obvatia.webservice.processing;

import obvatia.bl.webservice.WebServiceRequest;
import obvatia.bl.webservice.WebServiceResponse;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSStringUtils;
import obvatia.webservice.interaction.ProcessResult;
import obvatia.webservice.interaction.ProxyAppServerHelper;

import org.apache.log4j.Logger;

public class ProcessRequestHelper {
	
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static ProcessRequestHelper instance= null;
	
	static Logger logger = Logger.getLogger("ProcessRequestHelper");
	
	private ProcessRequestHelper()
	{		
	}
	
	public static ProcessRequestHelper getInstance() throws Exception
	{
		if (instance == null) {
			instance= new ProcessRequestHelper();
		}
		return instance;
	}
	
	public ProcessResult processRequest(Object headerRequest, Object bodyRequest) throws Exception
	{
		ProcessResult processResult = new ProcessResult();
		ProxyAppServerHelper.getInstance();
		WebServiceRequest request = new WebServiceRequest();

		String headerRequestString = headerRequest.toString();
		String bodyRequestString = bodyRequest.toString();
		
		// Uses "> 0", so a marker at index 0 does not count; the second marker also matches any
		// longer name that begins with it.
		if (bodyRequestString.indexOf("PDARouteDataUSDownloadRequest") > 0 
				|| bodyRequestString.indexOf("PDARouteDataUSUploadReques") > 0) {
			
			// Keeps the header as it arrived, before any reformatting below.
			request.setHeaderPDAXML(headerRequestString);
			
			// Strip the XML declaration from the formatted header and body
			headerRequestString=ABSStringUtils.formatStringToXML(headerRequestString);
			if (headerRequestString.indexOf("encoding=") > 0) 
			{
				// For example, "<?xml version="1.0" encoding="UTF-8"?><h/>" becomes "<h/>".
				headerRequestString = headerRequestString.substring(headerRequestString.indexOf(">") +1, headerRequestString.length());
			}
			headerRequest = headerRequestString;

			bodyRequestString=ABSStringUtils.formatStringToXML(bodyRequestString);
			if (bodyRequestString.indexOf("encoding=") > 0) 
			{
				bodyRequestString = bodyRequestString.substring(bodyRequestString.indexOf(">") +1, bodyRequestString.length());
			}
			bodyRequest = bodyRequestString;
		}

		
		
		request.setWebServiceHeaderRequest(headerRequest);
		request.setWebServiceRequest(bodyRequest);

		request.setWorkStationNumber(ProxyAppServerHelper.getInstance().getWorkStationNumber());
		request.setEncodeXML(ProxyAppServerHelper.getInstance().getEncodedXML());
		WebServiceResponse response;
		try {
			response = ProxyAppServer.getInstance().processWebServiceRequest(request);
			// A null response is turned into an exception so that it also takes the retry path.
			if (response == null) throw new Exception("");
		}
		catch (Exception e) {
			// On failure, log out and retry the request once
			ProxyAppServerHelper.getInstance().logout(false);
			ProxyAppServerHelper.getInstance();
			response = ProxyAppServer.getInstance().processWebServiceRequest(request);
			// A second failure goes to the caller, since this call is not caught.
			if (response == null) throw new Exception("No response from the server");
		}
		
		// Both response parts are cast to String.
		processResult.setHeaderValue((String)response.getWebServiceHeaderResponse());
		processResult.setReturnValue((String)response.getWebServiceResponse());
		return processResult;
	}
}

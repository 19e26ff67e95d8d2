/*
 * Spring service that reports the local host name in upper case, or "LOCALHOST" when it cannot be
 * resolved, and the port set in appserver.port.
 */
package obvatia.bl.session;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.springframework.stereotype.Service;

import obvatia.util.AppProperties;

@Service
public class AppServerConfig {

	public String getHostNameUpperCase() {
		try {
			return InetAddress.getLocalHost().getHostName().toUpperCase();
		} catch (UnknownHostException e) {
			return "LOCALHOST";
		}
	}

	public int getPortNumber() {
		String port = AppProperties.get("appserver.port").trim();
		// A blank value gives 0, " 8080 " trims to 8080, and a non-number throws
		// NumberFormatException.
		return port.isEmpty() ? 0 : Integer.parseInt(port);
	}
}

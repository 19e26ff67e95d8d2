/*
 * Reads the connection URL and the server version from application properties.
 */
package obvatia.bl;

import org.springframework.stereotype.Service;

import obvatia.util.AppProperties;

@Service
public class ServerMgr implements IServerMgr {
	@Override
	public String getDBConnectionURL() {
		return AppProperties.get("db.url");
	}

	@Override
	public VersionDto getServerVer() {
		// server.version is the build's version, e.g. "1.0" or "2.3.1.15"; missing parts are 0.
		int[] parts = new int[4];
		String[] numbers = AppProperties.get("server.version").split("[^0-9]+");
		for (int i = 0; i < parts.length && i < numbers.length; i++)
			parts[i] = numbers[i].isEmpty() ? 0 : Integer.parseInt(numbers[i]);
		return new VersionDto(parts[0], parts[1], parts[2], parts[3]);
	}
}

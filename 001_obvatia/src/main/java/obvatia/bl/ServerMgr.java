package obvatia.bl;

import org.springframework.stereotype.Service;

import obvatia.util.AppProperties;

@Service
public class ServerMgr implements IServerMgr {
	private static final VersionDto SERVER_VERSION = new VersionDto(1, 0, 0, 0);

	@Override
	public String getDBConnectionURL() {
		return AppProperties.get("db.url");
	}

	@Override
	public VersionDto getServerVer() {
		return SERVER_VERSION;
	}
}

/*
 * Declares the two server queries: the database connection URL and the server version.
 */
package obvatia.bl;

public interface IServerMgr {
	String getDBConnectionURL();

	VersionDto getServerVer();
}

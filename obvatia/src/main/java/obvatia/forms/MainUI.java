/*
 * Hands out the server manager bean from Main's bean lookup.
 */
package obvatia.forms;

import obvatia.bl.IServerMgr;
import obvatia.bl.Main;

public final class MainUI {
	private MainUI() {
	}

	public static IServerMgr getServerManager() {
		return Main.getBean(IServerMgr.class);
	}
}

/*
 * Reports the server as never remote: isRemoteServer always returns false.
 */
package obvatia.forms;

public final class FrameServer {
	private FrameServer() {
	}

	public static boolean isRemoteServer() {
		return false;
	}
}

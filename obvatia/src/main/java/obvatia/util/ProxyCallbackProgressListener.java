/*
 * Prints a process's start, end and messages to standard output; the start and end lines are
 * tagged with the callback object's name.
 */
package obvatia.util;

import obvatia.bl.session.Session;
import obvatia.callback.CallbackObject;

/** Reports a server process's progress on standard output. */
public class ProxyCallbackProgressListener {
	protected final CallbackObject callbackObject;

	public ProxyCallbackProgressListener(CallbackObject callbackObject) {
		this.callbackObject = callbackObject;
	}

	public CallbackObject getCallbackObject() {
		return callbackObject;
	}

	public void startProcess() {
		System.out.println("[" + callbackObject.getName() + "] started");
	}

	public void setMessage(String message) {
		System.out.println(message);
	}

	public void setWarningMessage(String message) {
		System.out.println("WARNING: " + message);
	}

	public void setErrorMessage(String message) {
		System.out.println("ERROR: " + message);
	}

	/**
	 * Does nothing here, so progress steps print nothing.
	 */
	public void incrementBar() {
	}

	public void endProcess(Session session) {
		System.out.println("[" + callbackObject.getName() + "] ended");
	}
}

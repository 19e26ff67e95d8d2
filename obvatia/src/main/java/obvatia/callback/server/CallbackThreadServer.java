/*
 * A daemon thread that polls a CallbackObject every 500 ms and tells an IProgressListener whenever
 * its count of processed objects changes, ending when interrupted.
 */
package obvatia.callback.server;

import obvatia.callback.CallbackManager;
import obvatia.callback.CallbackObject;

public class CallbackThreadServer extends Thread {
	private final IProgressListener listener;
	private final CallbackObject callbackObject;
	private final boolean remote;
	private final CallbackManager callbackManager;

	public CallbackThreadServer(IProgressListener listener, CallbackObject callbackObject, boolean remote,
			CallbackManager callbackManager) {
		super("CallbackThreadServer " + callbackObject);
		// As a daemon, the thread never keeps the JVM running by itself.
		setDaemon(true);
		this.listener = listener;
		this.callbackObject = callbackObject;
		this.remote = remote;
		this.callbackManager = callbackManager;
	}

	/** Relays to the listener how many objects the process has reported, until interrupted. */
	@Override
	public void run() {
		int relayed = 0;
		while (!isInterrupted()) {
			int processed = callbackObject.getProcessedObjects().size();
			// Only changes in the count are relayed: going from 0 to 3 sends "name: 3 processed"
			// once, and a reset to 0 sends "0 processed".
			if (processed != relayed) {
				relayed = processed;
				listener.progressChanged(callbackObject.getName() + ": " + processed + " processed");
			}
			try {
				sleep(500);
			} catch (InterruptedException e) {
				// An interrupt during sleep clears the flag, so the loop test alone would miss it.
				return;
			}
		}
	}
}

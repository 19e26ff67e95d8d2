/*
 * Extends the console listener so that each message, warning and error is also added as a line to
 * the process's log job, when logging to the job is switched on.
 */
package obvatia.util;

import obvatia.bl.Main;
import obvatia.bl.applicationaccess.AbsLogProcessJob;
import obvatia.bl.applicationaccess.LogProcessJob;
import obvatia.callback.CallbackObject;
import obvatia.exceptions.ServerArchipelException;

/** Reports progress on standard output and, when the process has a log job, into its lines. */
public class ProxyCallbackProgressListenerWithLogger extends ProxyCallbackProgressListener {
	private final AbsLogProcessJob absLogProcessJob;
	private final String processName;
	private final boolean logToJob;

	/**
	 * Anything reaches the job only when logToJob is true and the job is non-null. If either is
	 * missing, this listener behaves like its parent.
	 */
	public ProxyCallbackProgressListenerWithLogger(CallbackObject callbackObject, AbsLogProcessJob absLogProcessJob,
			String processName, boolean logToJob) throws ServerArchipelException {
		super(callbackObject);
		this.absLogProcessJob = absLogProcessJob;
		this.processName = processName;
		this.logToJob = logToJob;
	}

	/**
	 * Each line is prefixed with the process name. The LogProcessJob bean is looked up on every
	 * call. Priorities 1, 2 and 3 correspond to message, warning and error.
	 */
	private void log(String message, int priority) {
		if (logToJob && absLogProcessJob != null) {
			Main.getBean(LogProcessJob.class).addLine(absLogProcessJob.getID(), processName + ": " + message, priority);
		}
	}

	@Override
	public void setMessage(String message) {
		// Console output comes first, so it still appears if writing the job line throws.
		super.setMessage(message);
		log(message, 1);
	}

	@Override
	public void setWarningMessage(String message) {
		super.setWarningMessage(message);
		log(message, 2);
	}

	@Override
	public void setErrorMessage(String message) {
		super.setErrorMessage(message);
		log(message, 3);
	}
}

/*
 * Runs one of a plant process's database scripts, chosen by scriptType: 1 for the pre-script, 2
 * for the scheduled script and 3 for the post-script. It reports progress through a callback
 * listener and a log file. run reads the log-destination setting, loads the chosen script and
 * builds a display name from its code and description. It may create a log process job, then opens
 * the log file, executes the script and reports success. Failures are shown as errors and set
 * status 3. The finally block always ends the log and the progress listener. Any other scriptType
 * loads and executes nothing, and the name stays empty.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.callback.CallbackObject;
import obvatia.dal.database.IPDDatabaseScript;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSCalendar;
import obvatia.util.ABSFolders;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ProcessCancelledException;
import obvatia.util.ProxyCallbackProgressListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
class ProcessDatabaseScript implements MethodObject {
	protected static ABSResourceBundle res = ABSResourceBundle.getBundle("DatabaseScripts_Res");
	/**
	 * Captured when the instance is created. It is used both for the log file name and for ending
	 * the progress listener.
	 */
	private Session session = ServerSessionMgr.getCurrentSession();
	private int settingLogDestination;
	/**
	 * Produces the log mask: the eight-digit date, an underscore, the hour, a literal h, then the
	 * minutes.
	 */
	private final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd'_'HH'h'mm");
	private static final String PROCESSES_FOLDER = "processes";

	private IPDDatabaseScript pdDatabaseScript;

	public void run(CallbackObject callbackObj, PlantProcess plantProcess, int scriptType) throws Exception {
		String processName = "";
		readSystemSettings(plantProcess.getPlant());
		ProxyCallbackProgressListener proxyPL = new ProxyCallbackProgressListener(callbackObj);
		long absLogProcessJobID = -1;

		switch (scriptType) {
			case 1:
				pdDatabaseScript.load(plantProcess.getPreScript());
				processName = plantProcess.getPreScript().getCode() + " " + plantProcess.getPreScript().getDescription();
				break;
			case 2:
				pdDatabaseScript.load(plantProcess.getScheduledScript());
				processName = plantProcess.getScheduledScript().getCode() + " "
						+ plantProcess.getScheduledScript().getDescription();
				break;
			case 3:
				pdDatabaseScript.load(plantProcess.getPostScript());
				processName = plantProcess.getPostScript().getCode() + " " + plantProcess.getPostScript().getDescription();
				break;
			default:
				break;
		}

		if (!processName.isEmpty()) {
			// Caps the name at 89 characters. For example, a 120-character code and description
			// keeps its first 89.
			processName = processName.substring(0, (processName.length() > 89) ? 89 : processName.length());
		}

		// A job record is created only when the destination setting is non-negative and not 1.
		// Otherwise the ID stays -1.
		if (settingLogDestination > -1 && settingLogDestination != 1) {

			LogProcessJob logProcessJob = Main.getBean(LogProcessJob.class);
			ContextAbsLogProcessJobCreation contextAbsLogprocess = new ContextAbsLogProcessJobCreation(
					"DatabaseScripts");
			contextAbsLogprocess.setPlantID(plantProcess.getPlant().getID());
			contextAbsLogprocess.setPlantProcessID(plantProcess.getID());
			AbsLogProcessJob absLogProcessJob = logProcessJob.createAbsLogProcessJobObject(contextAbsLogprocess);
			if (absLogProcessJob != null) {
				absLogProcessJobID = absLogProcessJob.getID();
				absLogProcessJob.setWorkstation(null);
				absLogProcessJob.setPlantProcess(plantProcess);
			}
		}

		ScheduledProcessLogFile logProcessing = null;
		try {
			proxyPL.startProcess();

			if (plantProcess.getScheduledScript() != null && "ENCRYP".equals(plantProcess.getScheduledScript().getCode())
			) {
				// logProcessing is still null here, so the data-masking notice reaches only the
				// progress listener and not the log file.
				showMessage(proxyPL, logProcessing, res.getString("msgProcessDataMasking"), false);
			}

			logProcessing = createLogFile(PROCESSES_FOLDER, processName, absLogProcessJobID);

			switch (scriptType) {
				case 1:
					pdDatabaseScript.executeScript(plantProcess.getPreScript());
					break;
				case 2:
					pdDatabaseScript.executeScript(plantProcess.getScheduledScript());
					break;
				case 3:
					pdDatabaseScript.executeScript(plantProcess.getPostScript());
					break;
				default:
					break;
			}

			showMessage(proxyPL, logProcessing, res.getString("msgScriptSuccess"), false);
		} catch (ProcessCancelledException pce) {
			// Cancellation is shown as an error, but the status is left unchanged and nothing goes
			// to the exception handler.
			showMessage(proxyPL, logProcessing, pce.getMessage(), true);
			return;
		} catch (Exception ex) {
			showMessage(proxyPL, logProcessing, res.getString("msgScriptError") + "\n" + ex.getMessage(), true);
			ExceptionHandlerServer.handle(ex, ex.getMessage());
			plantProcess.setStatus(3);
			return;
		} finally {
			try {
				if (logProcessing != null) {
					logProcessing.end();
				}
			} catch (Exception ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			}
			proxyPL.endProcess(session);
		}
	}

	public void readSystemSettings(Plant plant) {
		settingLogDestination = ScheduledProcessLogFile.getSettingLogDestination(plant);
	}

	/**
	 * Synchronized because the shared SimpleDateFormat field is used inside it.
	 */
	protected synchronized ScheduledProcessLogFile createLogFile(String directory, String fileName, long absLogProcessJobID) {
		Calendar cal = ABSCalendar.getInstance();
		String logMask = sdf.format(cal.getTime());

		// Strips characters such as backslash, slash, colon, double quote, angle brackets,
		// parentheses, dots, asterisks and question marks. For example, "A/B: C" becomes "AB C".
		fileName = fileName.replaceAll("\\\\|/|:|/(?)/|\"|<|>|/|[(.*?/|)]|", "");

		String folder = null;
		if (ABSFolders.getInstance().getLogFolder().length() > 0) {
			folder = ABSFolders.getInstance().getLogFolder() + directory;
		} else {
			folder = directory;
		}

		// Keeps the cleaned name without the session suffix so it can be passed on separately.
		String subFileName = fileName;

		// session ID keeps log file names unique per session
		fileName = fileName + session.getObjectID();

		try {
			return new ScheduledProcessLogFile(fileName, logMask, null, 0, absLogProcessJobID, settingLogDestination,
					folder, subFileName);
		} catch (ServerArchipelException e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "");
		}
		// Returns null when construction fails. Callers must allow for a null log file.
		return null;
	}

	protected void showMessage(ProxyCallbackProgressListener proxyPL, ScheduledProcessLogFile fw, String message,
							   boolean error) {
		if (proxyPL != null) {
			if (error)
				proxyPL.setErrorMessage(message);
			else {
				proxyPL.setMessage(message);
			}
		}

		if (fw != null) {
			// Log lines always use priority 1, even for error messages.
			addToLog(fw, message, 1);
		}
	}


	protected void addToLog(ScheduledProcessLogFile fw, String message) {
		addToLog(fw, message, -1);
	}

	protected void addToLog(ScheduledProcessLogFile fw, String message, int priority) {
		try {
			fw.addMessageLinePlusNewLine(message, priority);
		} catch (ServerArchipelException ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex, "");
		}
	}
}

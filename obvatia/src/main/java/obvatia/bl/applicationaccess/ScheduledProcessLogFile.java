/*
 * Writes the log of one process run to a text file, opening it in append mode and closing it again
 * on each write. When the run has a log job id above 0 and the destination setting allows it, each
 * message line also goes to LogProcessJob. Building an instance creates the folder and the file
 * and writes the first line, so messages can only follow it. end() appends a final timestamp line
 * and sends nothing to the job.
 */
package obvatia.bl.applicationaccess;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;

import obvatia.bl.Main;
import obvatia.bl.plant.Plant;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSCalendar;
import obvatia.util.ABSFolders;

/**
 * The log of one process run: a text file in the log folder and, for the destinations that take a
 * log job, the job's lines in the database.
 */
public class ScheduledProcessLogFile {
	/**
	 * Shared by all instances. Each construction overwrites it with its own file path, so it holds
	 * the log created most recently.
	 */
	private static volatile String lastFileName;
	private final File file;
	private final int minPriority;
	private final long absLogProcessJobID;
	private final boolean toJob;

	public ScheduledProcessLogFile(String logFileName, String lastRunText, Object parent, int minPriority,
			long absLogProcessJobID, int settingLogDestination) throws ServerArchipelException {
		// Names the file after logFileName plus the current time as yyyyMMdd_HHmmss, places it in
		// the log folder, and writes logFileName again as the first line.
		this(logFileName, new SimpleDateFormat("yyyyMMdd_HHmmss").format(ABSCalendar.getInstance().getTime()), parent,
				minPriority, absLogProcessJobID, settingLogDestination, ABSFolders.getInstance().getLogFolder(), logFileName);
		addMessageLinePlusNewLine("Last run: " + lastRunText);
	}

	public ScheduledProcessLogFile(String logFileName, String lastRunText, long absLogProcessJobID,
			int settingLogDestination) throws ServerArchipelException {
		this(logFileName, lastRunText, null, 0, absLogProcessJobID, settingLogDestination);
	}

	public ScheduledProcessLogFile(String fileName, String logMask, Object parent, int minPriority,
			long absLogProcessJobID, int settingLogDestination, String folder, String subFileName)
			throws ServerArchipelException {
		// An empty folder means the working directory. If the folder cannot be created, the first
		// write fails with ServerArchipelException.
		File dir = new File(folder.isEmpty() ? "." : folder);
		dir.mkdirs();
		this.file = new File(dir, fileName + "_" + logMask + ".log");
		this.minPriority = minPriority;
		this.absLogProcessJobID = absLogProcessJobID;
		// Example: job id 5 with destination 0 or 2 also writes to the job; job id 0 or
		// destination 1 keeps the file only.
		this.toJob = absLogProcessJobID > 0 && settingLogDestination > -1 && settingLogDestination != 1;
		lastFileName = file.getPath();
		write(subFileName + System.lineSeparator());
	}

	/** The log destination of the plant: -1 or less and 1 write the file only. */
	public static int getSettingLogDestination(Plant plant) {
		return Main.getBean(SystemSettingsAndModulesMgr.class).getIntSettingValue(plant, "LOGDESTINATION");
	}

	public static String getLastFileName() {
		return lastFileName;
	}

	private void write(String text) throws ServerArchipelException {
		try (Writer w = new FileWriter(file, true)) {
			w.write(text);
		} catch (IOException e) {
			throw new ServerArchipelException("Cannot write the log " + file, e.getMessage());
		}
	}

	public void addMessageLinePlusNewLine(String message) throws ServerArchipelException {
		addMessageLinePlusNewLine(message, 1);
	}

	/** priority 1 message, 2 warning, 3 error; a priority below the minimum is not written. */
	public void addMessageLinePlusNewLine(String message, int priority) throws ServerArchipelException {
		if (priority < minPriority) {
			return;
		}
		// Priorities other than 2 and 3 get no prefix. The job line gets the bare message, with
		// any priority below 1 raised to 1.
		String prefix = priority == 2 ? "WARNING: " : priority == 3 ? "ERROR: " : "";
		write(prefix + message + System.lineSeparator());
		if (toJob) {
			Main.getBean(LogProcessJob.class).addLine(absLogProcessJobID, message, priority < 1 ? 1 : priority);
		}
	}

	public void end() throws ServerArchipelException {
		write("End " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(ABSCalendar.getInstance().getTime())
				+ System.lineSeparator());
	}
}

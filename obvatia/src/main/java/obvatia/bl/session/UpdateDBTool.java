/*
 * Runs SQL scripts against an Oracle database through sqlplus and records each run in the schema's
 * sqlscript table. For every script, executeScriptOracle picks a script type from the file name,
 * rewrites the shared command.file in the scripts directory, and returns the sqlplus command line
 * that runs it. command.file holds an intro block that marks the script 'N', the script call, and
 * an end block that marks it 'Y'. Because each script overwrites the same command.file,
 * executeScripts runs scripts strictly one after another and leaves the last script name, error
 * code and log path in fields for the getters. getConversionScriptsToRun picks the
 * version-specific scripts still to run, and insertUpdateScriptsToBeRun marks a list of scripts
 * 'X' in a separate sqlplus run.
 */
package obvatia.bl.session;

import obvatia.bl.IServerMgr;
import obvatia.bl.Main;
import obvatia.bl.ServerMgr;
import obvatia.bl.VersionDto;
import obvatia.dal.session.DBToolOracle;
import obvatia.dal.session.DBToolUtils;
import obvatia.exceptions.DBToolException;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.forms.FrameServer;
import obvatia.forms.MainUI;
import obvatia.util.ABSFolders;
import obvatia.util.JABSProgressBar;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.naming.NamingException;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class UpdateDBTool {
	
	/**
	 * Schema user, used both to log in with sqlplus and as the owner prefix of sqlscript,
	 * my_sperrorlog and Pack_Script in the generated SQL.
	 */
	private String dbUser = null;
	private String dbPassword = null;
	/**
	 * Directory holding the scripts; command.file, the temp wrapper files and
	 * insert_update_scripts_command.file are written here too.
	 */
	private File sqlScriptsDir = null;
	/**
	 * Compared case-insensitively with "procedure"; in that mode Script_, deleteITables and
	 * SpecialScript_ files run through temp wrapper files, which executeScripts deletes
	 * afterwards.
	 */
	private String dbUpdateType = null;
	/**
	 * Outcome of the last executeScripts call, written in its finally block so they are set
	 * whether it returned or threw.
	 */
	private String currentScriptName;
	private int currentErrorCode;
	private String currentLogName;
	
	protected IServerMgr serverMgr;
	protected DBToolOracle dbToolOracle;
	
	private static final Logger log = Logger.getLogger(UpdateDBTool.class);
	
	public UpdateDBTool(String dbUser, String dbPassword, File sqlScriptsDir, String updateType) throws NamingException {
		// A remote server gets its manager from the UI; otherwise it is looked up as a bean.
		if (FrameServer.isRemoteServer())
			this.serverMgr = MainUI.getServerManager();
		else
			this.serverMgr = Main.getBean(ServerMgr.class);
		this.dbUser = dbUser;
		this.dbPassword = dbPassword;
		this.sqlScriptsDir = sqlScriptsDir;
		this.dbUpdateType = updateType;
		dbToolOracle = DBToolOracle.getInstance();
	}
	
	/**
	 * Gives all versioned temporary files in the SQL scripts directory.
	 * @return files starting with <i>Script_</i> or <i>SpecialScript_</i>, numbered and with .tmp extension.
	 * @throws IOException
	 */
	private ArrayList<File> getTempFilesToDelete() throws IOException {
		ArrayList<File> scripts = new ArrayList<>();
		// Matches, for example, "Script_01.02.03.004.tmp" or "SpecialScript_ABC_01.02.03.04.123.tmp"
		// (createTempFile puts a number before .tmp), looking only directly in the scripts directory.
		Pattern p = Pattern.compile("(SpecialScript_[A-Z]{3}_|Script_)(\\d\\d\\.){3}\\d{2,3}\\.(\\d+\\.)?(tmp|TMP)");
		// Depth 1 limits the search to the directory itself, and try-with-resources closes the
		// stream that Files.find returns.
		try (Stream<Path> tempFilePaths = Files.find(sqlScriptsDir.toPath(), 1, (path, attr) -> p.matcher(path.getFileName().toString()).matches())) {
			scripts.addAll(tempFilePaths.map(Path::toFile).collect(Collectors.toList()));
		}

		return scripts;
	}
	
	/**
	 * @param scriptsToRun List of the script file names.
	 * @param progressBar Progress Bar displayed to the user during the updating process
	 * @throws ServerArchipelException 
	 */
	public void executeScripts(List<File> scriptsToRun, JABSProgressBar progressBar, boolean disposeProgressBar) throws ServerArchipelException {
		// Declared outside the loop so the catch and finally blocks still see the last script
		// tried.
		String scriptName = "";
		String command = "", logName = "";
		// 0 means successfully ran, 999 means the after-execution action failed, other values mean an error occurred.
		int errorCode = 0;
		DBToolException execEx = null;
		// Makes the move-failure message appear at most once per call, even if several scripts
		// cannot be moved.
		boolean reportError = true;
		try	{
			if (scriptsToRun != null && !scriptsToRun.isEmpty()) {
				for(Iterator<File> it = scriptsToRun.iterator(); it.hasNext(); ) {
					File currentScript = it.next();
					scriptName = currentScript.getName();
					// Rewrites command.file for this script before running it; an exception here
					// goes to the outer catch and ends the whole run.
					command = executeScriptOracle(currentScript);
					
					String msgRun = "Run script " + scriptName;
					if(progressBar != null) {
						progressBar.setTitle(msgRun);
					}
					// Preset to failure so that only a normal return of executeCommand counts as
					// success.
					errorCode = 1;
					try {
						try {
							dbToolOracle.executeCommand(command, false);
							errorCode = 0;
						} catch (DBToolException ex) {
							execEx = ex;
						}
						
						if(progressBar != null) {
							progressBar.increment();
						}
						if(progressBar != null) {
							progressBar.repaint();
						}
						
						// The first failing script ends the loop, so later scripts are not run and
						// this one is not moved.
						if(errorCode != 0)
							break;
						
						try {
							// Returns 0 on success; any other value also ends the loop, and then
							// execEx stays null, no exception is thrown and the caller must read
							// getCurrentErrorCode.
							errorCode = dbToolOracle.afterScriptExecutionAction(currentScript, dbUser);
						} catch (ServerArchipelException e) {
							errorCode = 999;
							execEx = new DBToolException(e.getMessage(), e.getOriginalMessage(), errorCode);
						}
						
						if(errorCode != 0)
							break;
						
						try {
							// Only scripts that ran and passed the after-action are moved; a
							// failed move is reported but does not stop the loop.
							DBToolUtils.moveOldScripts(Arrays.asList(currentScript));
						} catch (ServerArchipelException e) {
							if (reportError) {
								String errMessage = "Scripts can't be moved to 'Completed' folder. Please check access rights!";
								ExceptionHandlerServer.addToLog(errMessage);
								setProgressBarDialogIfErrorInExecuteScript(progressBar, errMessage);
								reportError = false;
							}
						}
					} catch (Exception ex) {
						// Any other exception for this script is only logged, and the loop goes on
						// with the next script.
						ExceptionHandlerServer.handleWithLogOnly(ex, "");
					}
				}
			}
			
			 // Wrapper files from createTempFile are removed here even after a failed script; a
			 // file that cannot be deleted is only logged.
			 if (dbUpdateType.compareToIgnoreCase("procedure") == 0)
				getTempFilesToDelete().forEach(f -> {
					try {
						Files.delete(f.toPath());
					} catch (IOException e) {
						ExceptionHandlerServer.addToLog(e.getMessage());
					}
				});
			
			if (errorCode != 0) {
				// Replaces the last three characters with log, so Script_01.sql becomes <log
				// folder>Script_01.log, the same path getNewLogFileName gave the spool for a name
				// without spaces.
				logName = ABSFolders.getInstance().getSQLScriptsLogFolder() + scriptName.substring(0, scriptName.length() - 3) + "log";
				File logFile = new File(logName);
				// Only for an after-action failure (999) is a missing log reported to the user,
				// and the log name is then cleared.
				if(!logFile.exists() && errorCode == 999) {
					logName = "";
					String errMessage = "Log file can not be created. Please check access rights!";
					ExceptionHandlerServer.addToLog(errMessage);
					setProgressBarDialogIfErrorInExecuteScript(progressBar, errMessage);
				}
				// Caught just below and turned into a DBToolException that keeps execEx's error
				// code.
				if (execEx != null)
					throw new ServerArchipelException(execEx.getOriginalMessage());
			}
		} catch (Exception ex) {				
			ExceptionHandlerServer.writeExceptionToLog(ex,
					"An exception has occurred while trying to execute scripts - scriptName: " + scriptName + " execEx: " + execEx + " message: " + ex.getMessage());
			// A script failure keeps its own error code; any other exception becomes a
			// ServerArchipelException with errorCode forced to 1.
			if (execEx != null)
				throw new DBToolException("Fail to run " + scriptName + "!", execEx.getOriginalMessage(), execEx.getErrorCode());
			errorCode = 1;
			throw new ServerArchipelException("Fail to run " + scriptName + "!", ex.getMessage());
		} finally {
			setValues(scriptName, errorCode, logName);
			if (progressBar != null && disposeProgressBar)
				progressBar.dispose();
		}
	}
		
	/**
	 * Shows errMessage in a dialog over the progress bar; modality is switched off while the
	 * dialog is open and then set to true, whatever it was before. Without a progress bar nothing
	 * is shown or logged.
	 */
	public void setProgressBarDialogIfErrorInExecuteScript(JABSProgressBar progressBar, String errMessage) {
		if(progressBar == null)
			return;
		progressBar.setModal(false);
		JOptionPane.showMessageDialog(progressBar, errMessage, "", JOptionPane.INFORMATION_MESSAGE);
		log.info(errMessage);
		progressBar.setModal(true);
	}
	
	/**
	 * Writes the command file for the given script according to its type and builds the sqlplus command line that runs it.
	 * 
	 * @param currentScript
	 *            the script to be run
	 * @return the sqlplus command line
	 */
	public String executeScriptOracle(File currentScript) throws Exception {				
		String scriptName = currentScript.getName();
		// The first matching rule wins: Plsql_x.sql is type 2 in any mode, Script_01.sql is type 4
		// only in procedure mode and type 1 otherwise, and a name matching no rule is type 1.
		int scriptType = 1;
		if (scriptName.startsWith("Plsql_"))
			scriptType = 2;
		else if (scriptName.startsWith("System_Settings"))
			scriptType = 3;
		else if ((scriptName.startsWith("Script_") || scriptName.startsWith("deleteITables"))
				&& dbUpdateType.compareToIgnoreCase("procedure") == 0)
			scriptType = 4;
		else if (scriptName.startsWith("SpecialScript_") && dbUpdateType.compareToIgnoreCase("procedure") == 0)
			scriptType = 5;
		else if (scriptName.startsWith("CustomerObjectsFor" + this.dbToolOracle.getDatabaseCode()))
			scriptType = 6;
		rewriteCommandFileOracle(currentScript, scriptType);
		ExceptionHandlerServer.addToLog("... running " + currentScript.getPath(), true, 1, true);
		// The command line carries the credentials and points sqlplus at command.file, which holds
		// what rewriteCommandFileOracle just wrote.
		return this.dbToolOracle.getSqlPlusPath() + this.dbUser + "/" + this.dbPassword + "@" +
				this.serverMgr.getDBConnectionURL() + " @" + this.sqlScriptsDir + File.separatorChar + "command.file";
	}

	private void rewriteCommandFileOracle(File script, int scriptType) throws ServerArchipelException, IOException {
		String scriptName = script.getName(), abssoluteName = script.getAbsolutePath();
		// Writer file command to run
		File fileCommand = new File(this.sqlScriptsDir + String.valueOf(File.separatorChar) + "command.file");
		ArrayList<String> lines;
		int repeatExecution = 1;
		boolean exitOnError = true, needsCommit = true;
		lines = new ArrayList<>();
		// Types 1 and 3 stop at the first SQL error and commit their status marks.
		if (scriptType == 1 || scriptType == 3) {
			writeCommandFileIntro(scriptName, lines, exitOnError, needsCommit);
			lines.add("@\"" + abssoluteName + "\"\r\n");
			writeCommandFileEnd(scriptName, lines, needsCommit);
		}
		// Types 2 and 6 continue past errors and add no commit statements, so the end block's 'Y'
		// update still runs after failed statements.
		if (scriptType == 2 || scriptType == 6) {
			writeCommandFileIntro(scriptName, lines, !exitOnError, !needsCommit);
			lines.add("@\"" + abssoluteName + "\"\r\n");
			// customer objects are run three times
			while (scriptType == 6 && repeatExecution++ < 3)
				lines.add("@\"" + abssoluteName + "\"\r\n");
			writeCommandFileEnd(scriptName, lines, !needsCommit);
		}
		// Types 4 and 5 run a generated wrapper that passes the whole script text to Pack_Script;
		// serveroutput is turned on so its dbms_output reaches the spool.
		if (scriptType == 4 || scriptType == 5) {
			File tempFile = createTempFile(Paths.get(abssoluteName), scriptName);
			writeCommandFileIntro(scriptName, lines, exitOnError, needsCommit);
			lines.add("set serveroutput on size 100000\r\n");
			lines.add("@\"" + tempFile.getAbsolutePath() + "\"\r\n");
			lines.add("\r\nset serveroutput off\r\n");
			writeCommandFileEnd(scriptName, lines, needsCommit);
		}
		this.dbToolOracle.createFreshAndWriteInFile(fileCommand, lines);
	}
	
	/**
	 * With exitOnError the 'Y' update is reached only if no statement failed; afterwards the
	 * settings are reset, the spool ends and sqlplus exits.
	 */
	private void writeCommandFileEnd(String scriptName, ArrayList<String> lines, boolean needsCommit) {
		lines.add("\r\nupdate " + dbUser + ".sqlscript set issuccessful = 'Y' where scriptname = '" + quoteLiteral(scriptName) +"';\r\n");
		
		if(needsCommit) {
			lines.add("commit;" + "\r\n");
		}
		lines.add("set errorlogging off" + "\r\n");
		lines.add("set define on" + "\r\n");
		lines.add("set echo off" + "\r\n");
		lines.add("spool off" + "\r\n");
		lines.add("exit" + "\r\n");
	}
	
	/**
	 * Errors are logged into my_sperrorlog after it is truncated, define off keeps & in scripts
	 * from being read as a substitution variable, and the MERGE block upserts the script's
	 * sqlscript row as 'N' before the script runs.
	 */
	private void writeCommandFileIntro(String scriptName, ArrayList<String> lines, boolean exitOnError, boolean needsCommit) throws IOException {
		String logName = getNewLogFileName(ABSFolders.getInstance().getSQLScriptsLogFolder(), scriptName);
		lines.add("set echo on" + "\r\n");
		lines.add("set define off" + "\r\n");
		lines.add("set errorlogging on table " + dbUser + ".my_sperrorlog" + "\r\n");
		lines.add("truncate table " + dbUser + ".my_sperrorlog;" + "\r\n");
		if (exitOnError)
			lines.add("whenever sqlerror exit sql.sqlcode" + "\r\n");
		lines.add("spool " + logName + "\r\n");
		// ensure that there is an record in sqlscript table before running the script and mark it as running
		lines.add("\r\ndeclare" + "\r\n");
		lines.add("begin" + "\r\n");
		lines.add("MERGE INTO " +  dbUser + ".sqlscript s USING (SELECT '"+ quoteLiteral(scriptName) + "' scriptname from dual) d ON (d.scriptname = s.scriptname)\r\n");
		lines.add("WHEN MATCHED THEN UPDATE SET s.issuccessful = 'N', s.modifieddate = sysdate" + "\r\n");
		lines.add("WHEN NOT MATCHED THEN INSERT (s.scriptname, s.issuccessful, s.createddate) VALUES ('" + quoteLiteral(scriptName) + "', 'N', sysdate);" + "\r\n");
		lines.add("end;" + "\r\n");
		lines.add("/" + "\r\n");
		if (needsCommit)
			lines.add("commit;" + "\r\n\r\n");
	}
	
	/**
	 * Builds a PL/SQL block that collects the script text into a CLOB and passes it with the
	 * script name to Pack_Script.execScriptFile.
	 */
	private File createTempFile(Path path, String scriptName) throws ServerArchipelException {
		BufferedReader in = null;
		File tempFile = null;
		try {
			// The prefix keeps the name up to and including the dot before sql, so
			// Script_01.02.03.004.sql gives a file like Script_01.02.03.004.<number>.tmp, which
			// getTempFilesToDelete matches; the name must contain .sql.
			tempFile = File.createTempFile(scriptName.substring(0, scriptName.indexOf(".sql") + 1), ".tmp", this.sqlScriptsDir);
			tempFile.deleteOnExit();
			in = Files.newBufferedReader(path, Charset.defaultCharset());
			path = Paths.get(tempFile.getAbsolutePath());
			try (BufferedWriter out = Files.newBufferedWriter(path, Charset.defaultCharset())) {
				out.write("declare\r\nc clob := '';\r\nbegin\r\n");
				out.write("dbms_output.enable(buffer_size => null);\r\nc := c || '");
				String line;
				// Every line goes into one string literal with its quotes doubled (select 'a'
				// becomes select ''a''); a lone / line is left out because sqlplus would take it
				// as the end of the block.
				while ((line = in.readLine()) != null) {
					// A --section break line closes the current literal and starts a new c := c ||
					// ' piece, and the line itself is then written into that new piece.
					if (line.contains("--section break"))
						out.write("';\r\nc := c || '");
					if (!"/".equalsIgnoreCase(line.trim())) {
						out.write(line.replace("'","''") + "\r\n");
					}
				}
				out.write("';\r\n");
				out.write(this.dbUser + ".Pack_Script.execScriptFile(c, '" + quoteLiteral(scriptName) + "');\r\nend;\r\n/");
			}
		} catch (IOException x) {
			ExceptionHandlerServer.handleWithLogOnly(x,
					"Error while writing command file for script " + scriptName + "\n");
			throw new ServerArchipelException("Error while writing command file!", x.getMessage());
		} finally {
			// The reader is opened outside the try-with-resources, so it is closed here; a failed
			// close is only logged.
			try {
				if (in != null)
					in.close();
			} catch (Exception ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex, "");
			}
		}
		return tempFile;
	}
	
	/**
	 * Doubles single quotes for use inside a SQL string literal, e.g. it's.sql becomes it''s.sql.
	 */
	private static String quoteLiteral(String value) {
		return value.replace("'", "''");
	}
	
	private String getNewLogFileName(String path, String scriptName) throws IOException {
		// Drops the extension after the last dot and replaces spaces, e.g. Plsql_a b.sql becomes
		// <path>Plsql_a_b.log; the name must contain a dot.
		String logName = scriptName.substring(0, scriptName.lastIndexOf('.')) + ".log";
		logName = path + logName.replace(' ', '_');
		File f = new File(logName);
		// An old log is removed so the spool of this run starts empty.
		Files.deleteIfExists(f.toPath());
		return logName;
	}

   /**
	* Get the version-specific conversion scripts from the SQL scripts directory that have not been run into the database yet.
	* Scripts that were already run are moved away.
	* @return list of the scripts to be run.
	* @throws ServerArchipelException
	*/
	public List<File> getConversionScriptsToRun() throws ServerArchipelException {
		List<File> scripts = new ArrayList<>();
		List<File> oldScripts = new ArrayList<>();
		VersionDto serverVersion = this.serverMgr.getServerVer();
		// The version hash forms the middle of each expected name, e.g. deleteITables.<hash>.sql.
		String revisionNumberForScript = DBToolUtils.getServerVersionHash(serverVersion);
		// Checked in this order, so the returned list has deleteITables first and the import
		// packages script last.
		String templatePlSqlScripts[] = { "deleteITables", "EmptyITableDatabaseScript",
			String.join("_", "Plsql", "import", "packages", serverVersion.toString(false, false)) };

		for (int i = 0; i < templatePlSqlScripts.length; i++) {
			String scriptName = templatePlSqlScripts[i] + "." + revisionNumberForScript + ".sql";
			Path scriptPath = FileSystems.getDefault().getPath(this.sqlScriptsDir.getPath(), scriptName);

			// Present and not run goes to the list; present and run is logged and moved; missing
			// and not run is logged as missing; missing and run is ignored.
			if (Files.exists(scriptPath) && !this.dbToolOracle.isScriptRunIntoDatabase(scriptName))
				scripts.add(scriptPath.toFile());
			else {
				if (Files.exists(scriptPath) && this.dbToolOracle.isScriptRunIntoDatabase(scriptName)) {
					oldScripts.add(scriptPath.toFile());
					ExceptionHandlerServer.addToLog("Conversion Script " + scriptName + " was already run.",
							2);
				}
				if (!Files.exists(scriptPath) && !this.dbToolOracle.isScriptRunIntoDatabase(scriptName))
					ExceptionHandlerServer.addToLog("Conversion Script " + scriptName + " is missing.",
							2);
			}
		}

		DBToolUtils.moveOldScripts(oldScripts);
		return scripts;
	}
	
	private void setValues(String scriptName, int errorCode, String logName) {
		this.currentScriptName = scriptName;
		this.currentErrorCode = errorCode;
		this.currentLogName = logName;
	}
	
	public String getCurrentScriptName() {
		return this.currentScriptName;
	}
	
	public int getCurrentErrorCode() {
		return this.currentErrorCode;
	}
	
	public String getCurrentLogName() {
		return this.currentLogName;
	}
	
	/**
	 * Marks each given script 'X' in sqlscript, inserting missing rows, through its own command
	 * file and log; sqlplus stops at the first SQL error.
	 */
	public void insertUpdateScriptsToBeRun(List<File> updateScriptsToRun) throws Exception {
		String commandFileName = "insert_update_scripts_command";
		File fileCommand = new File(this.sqlScriptsDir + String.valueOf(File.separatorChar) + commandFileName + ".file");
		String logName = ABSFolders.getInstance().getSQLScriptsLogFolder() + commandFileName + ".log";
		File f = new File(logName);
		Files.deleteIfExists(f.toPath());
		ArrayList<String> lines = new ArrayList<>();

		lines.add("whenever sqlerror exit sql.sqlcode" + "\r\n");
		lines.add("set echo on" + "\r\n");
		lines.add("set define off" + "\r\n");
		lines.add("spool " + logName + "\r\n");
		// The check constraint is dropped and recreated to allow 'X' besides 'Y' and 'N', and
		// novalidate leaves existing rows unchecked; if the constraint does not exist the drop
		// fails and the run ends there.
		lines.add("alter table " + dbUser + ".SQLSCRIPT drop constraint YN_VALIDATION1756;\r\n");
		lines.add("alter table " + dbUser + ".SQLSCRIPT add constraint YN_VALIDATION1756 " + "check (ISSUCCESSFUL IN ('Y', 'N', 'X')) enable novalidate;\r\n");
		// Each MERGE is a plain statement ended by a semicolon, and every row is committed
		// together below.
		updateScriptsToRun.forEach(s -> {
			lines.add("MERGE INTO " +  dbUser + ".sqlscript s USING (SELECT '"+ quoteLiteral(s.getName()) + "' scriptname from dual) d ON (d.scriptname = s.scriptname)"+ "\r\n");
			lines.add("WHEN MATCHED THEN UPDATE SET s.issuccessful = 'X', s.modifieddate = sysdate" + "\r\n");
			lines.add("WHEN NOT MATCHED THEN INSERT (s.scriptname, s.issuccessful, s.createddate) VALUES ('" + quoteLiteral(s.getName()) + "', 'X', sysdate);" + "\r\n");
		});
		lines.add("commit;\r\n");
		lines.add("set errorlogging off" + "\r\n");
		lines.add("set define on" + "\r\n");
		lines.add("set echo off" + "\r\n");
		lines.add("spool off" + "\r\n");
		lines.add("exit" + "\r\n");
		this.dbToolOracle.createFreshAndWriteInFile(fileCommand, lines);
		String command = this.dbToolOracle.getSqlPlusPath() + dbUser + "/" + dbPassword + "@" + this.serverMgr.getDBConnectionURL() + " @" + fileCommand.getAbsolutePath();
		this.dbToolOracle.executeCommand(command, false);
		// The command file is deleted only after executeCommand returns; its log file is kept.
		Files.delete(fileCommand.toPath());
	}
}

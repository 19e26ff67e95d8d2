/*
 * Database tooling for script runs: it locates sqlplus, writes a script file, runs a command line
 * as a process, and reads SQLSCRIPT to learn whether a script succeeded. It is a lazily created
 * singleton. Each database call fetches the JdbcTemplate bean from Main instead of holding one.
 */
package obvatia.dal.session;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

import obvatia.bl.Main;
import obvatia.exceptions.DBToolException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.AppProperties;

public class DBToolOracle {
	private static DBToolOracle instance;

	private DBToolOracle() {
	}

	public static synchronized DBToolOracle getInstance() {
		if (instance == null)
			instance = new DBToolOracle();
		return instance;
	}

	public String getSqlPlusPath() {
		// The value is trimmed and a blank is appended, so callers can add arguments right after
		// it.
		return AppProperties.get("sqlplus.path").trim() + " ";
	}

	public void createFreshAndWriteInFile(File file, ArrayList<String> lines) throws ServerArchipelException {
		try {
			// Deleting first means the file is rewritten from scratch. Lines are joined with no
			// separator, so each line must end with its own line break.
			Files.deleteIfExists(file.toPath());
			Files.write(file.toPath(), String.join("", lines).getBytes(Charset.defaultCharset()));
		} catch (IOException e) {
			throw new ServerArchipelException("Can't write file " + file.getPath() + "!", e.getMessage());
		}
	}

	/** Runs the command line, split at blanks outside double quotes, without a shell. */
	public void executeCommand(String cmdLine, boolean waitForUser) throws DBToolException {
		List<String> arguments = new ArrayList<>();
		// Example: sqlplus "a b.sql" x gives the arguments sqlplus, a b.sql and x.
		Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(cmdLine);
		while (m.find())
			arguments.add(m.group(1) != null ? m.group(1) : m.group(2));
		int exitCode;
		String output;
		try {
			Process process = new ProcessBuilder(arguments).redirectErrorStream(true).start();
			// Output is read to the end before waitFor, so a full pipe can't stall the process.
			// Stderr is merged into it by the redirect.
			output = new String(process.getInputStream().readAllBytes(), Charset.defaultCharset());
			exitCode = process.waitFor();
		} catch (IOException e) {
			throw new DBToolException("Can't run " + arguments.get(0) + "!", e.getMessage(), 1);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new DBToolException("Interrupted while running " + arguments.get(0) + "!", e.getMessage(), 1);
		}
		// A nonzero exit becomes the error code, with the captured output kept as the detail.
		if (exitCode != 0)
			throw new DBToolException("Command failed with exit code " + exitCode + "!", "Exit code " + exitCode + ":\n" + output, exitCode);
	}

	/** @return 0 when the script's SQLSCRIPT row says it succeeded, otherwise 1 */
	public int afterScriptExecutionAction(File script, String dbUser) throws ServerArchipelException {
		try {
			List<String> outcome = jdbcTemplate().queryForList("SELECT ISSUCCESSFUL FROM " + dbUser + ".SQLSCRIPT WHERE SCRIPTNAME = ?",
					String.class, script.getName());
			// Any Y row among rows with the same name means success; no rows gives 1.
			return outcome.contains("Y") ? 0 : 1;
		} catch (DataAccessException e) {
			throw new ServerArchipelException("Can't read the outcome of script " + script.getName() + "!", e.getMessage());
		}
	}

	public String getDatabaseCode() {
		return jdbcTemplate().queryForObject("SELECT DATABASE() FROM DUAL", String.class);
	}

	public boolean isScriptRunIntoDatabase(String scriptName) throws ServerArchipelException {
		try {
			// Unlike afterScriptExecutionAction, SQLSCRIPT is named here without a schema, so the
			// connection's own schema is read.
			return jdbcTemplate().queryForObject("SELECT COUNT(*) FROM SQLSCRIPT WHERE SCRIPTNAME = ? AND ISSUCCESSFUL = 'Y'",
					Integer.class, scriptName) > 0;
		} catch (DataAccessException e) {
			throw new ServerArchipelException("Can't read script " + scriptName + "!", e.getMessage());
		}
	}

	private JdbcTemplate jdbcTemplate() {
		return Main.getBean(JdbcTemplate.class);
	}
}

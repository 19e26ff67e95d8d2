/*
 * Checks how UpdateDBTool runs SQL script files through an external command, records each script's
 * outcome in SQLSCRIPT, and writes the command file for each script type. start switches the
 * application to an H2 file database in Oracle mode so the separate JVM named by sqlplus.path sees
 * the same data, and it sets the script log folder. These properties are set before Main.getBean
 * builds the JdbcTemplate. All tests share the one temporary folder, so the command file and any
 * moved scripts stay there between them.
 */
package obvatia.bl.session;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import obvatia.bl.Main;
import obvatia.bl.TestServer;
import obvatia.exceptions.DBToolException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.jdbc.core.JdbcTemplate;

class UpdateDBToolTest extends TestServer {
	@TempDir
	static Path dir;

	@BeforeAll
	static void start() {
		// The SQL*Plus stand-in runs in its own JVM, so the database is a shared file.
		System.setProperty("db.url", "jdbc:h2:file:" + dir.resolve("updatedb") + ";MODE=Oracle;AUTO_SERVER=TRUE");
		System.setProperty("folder.sqlscriptslog", dir.resolve("logs").toString());
		// The command launches obvatia.stubs.SqlPlus with this JVM's java binary and class path,
		// both read from system properties.
		System.setProperty("sqlplus.path", System.getProperty("java.home") + "/bin/java -cp " + System.getProperty("java.class.path")
				+ " obvatia.stubs.SqlPlus");
		db = Main.getBean(JdbcTemplate.class);
	}

	private File script(String name, String text) throws Exception {
		return Files.writeString(dir.resolve(name), text).toFile();
	}

	/**
	 * Returns null when the script has no SQLSCRIPT row, that is, when it was never run.
	 */
	private String outcome(String name) {
		List<String> rows = db.queryForList("SELECT ISSUCCESSFUL FROM SQLSCRIPT WHERE SCRIPTNAME = ?", String.class, name);
		return rows.isEmpty() ? null : rows.get(0);
	}

	@Test
	void executeScriptsRunsGoodScriptsAndStopsAtFailingOne() throws Exception {
		UpdateDBTool tool = new UpdateDBTool("OBVATIA", "obvatia", dir.toFile(), "procedure");
		// The scripts run in list order: the first two succeed, Broken.sql fails on its second
		// statement, and Later.sql is never reached.
		List<File> scripts = List.of(
				script("Script_01.02.03.004.sql", "CREATE TABLE NOTE (TEXT VARCHAR(20));\n--section break\nINSERT INTO NOTE VALUES ('it''s');\n"),
				script("System_Settings_y.sql", "declare\nbegin\nINSERT INTO NOTE VALUES ('set');\nend;\n/\n"),
				script("Broken.sql", "INSERT INTO NOTE VALUES ('broken');\nINSERT INTO NOTHING VALUES (1);\n"),
				script("Later.sql", "INSERT INTO NOTE VALUES ('later');\n"));
		DBToolException e = assertThrows(DBToolException.class, () -> tool.executeScripts(scripts, null, false));

		// The error code is 42102 % 256 = 118, while the original message still carries the full
		// number 42102.
		assertEquals(42102 % 256, e.getErrorCode());
		assertTrue(e.getOriginalMessage().contains("42102"), e.getOriginalMessage());
		// Broken.sql's first insert stays in NOTE even though the script failed, and the doubled
		// quote in 'it''s' is stored as it's.
		assertEquals(List.of("broken", "it's", "set"), db.queryForList("SELECT TEXT FROM NOTE ORDER BY TEXT", String.class));
		assertEquals("Y", outcome("Script_01.02.03.004.sql"));
		assertEquals("Y", outcome("System_Settings_y.sql"));
		assertEquals("N", outcome("Broken.sql"));
		assertEquals(null, outcome("Later.sql"));
		// Exactly one row is written to MY_SPERRORLOG.
		assertEquals(1, db.queryForObject("SELECT COUNT(*) FROM MY_SPERRORLOG", Integer.class));
		// The successful System_Settings script is moved to Completed, the failed script stays
		// where it was, and no .tmp file is left behind.
		assertTrue(Files.exists(dir.resolve("Completed/System_Settings_y.sql")));
		assertTrue(Files.exists(dir.resolve("Broken.sql")));
		try (var files = Files.list(dir)) {
			assertFalse(files.anyMatch(f -> f.toString().endsWith(".tmp")));
		}

		// After the exception, the tool still reports the failing script, error code 1 and its log
		// path, which is the script name with .log in folder.sqlscriptslog.
		assertEquals("Broken.sql", tool.getCurrentScriptName());
		assertEquals(1, tool.getCurrentErrorCode());
		assertEquals(dir.resolve("logs").resolve("Broken.log").toString(), tool.getCurrentLogName());
		assertTrue(Files.readString(Path.of(tool.getCurrentLogName())).contains("Table \"NOTHING\" not found"));

		// Running an empty list resets the current error code to 0.
		tool.executeScripts(List.of(), null, false);
		assertEquals(0, tool.getCurrentErrorCode());
	}

	@Test
	void insertUpdateScriptsToBeRunMarksScriptsX() throws Exception {
		db.update("INSERT INTO SQLSCRIPT (SCRIPTNAME, ISSUCCESSFUL) VALUES ('a.sql', 'N')");
		// Both a.sql, which already had an N row, and the new b'c.sql are marked X, the quote in
		// the name is kept, and no insert_update_scripts_command.file remains.
		new UpdateDBTool("OBVATIA", "obvatia", dir.toFile(), "other").insertUpdateScriptsToBeRun(List.of(new File("a.sql"), new File("b'c.sql")));
		assertEquals("X", outcome("a.sql"));
		assertEquals("X", outcome("b'c.sql"));
		assertFalse(Files.exists(dir.resolve("insert_update_scripts_command.file")));
	}

	@Test
	void scriptTypesChooseTheCommandFile() throws Exception {
		UpdateDBTool procedure = new UpdateDBTool("OBVATIA", "obvatia", dir.toFile(), "procedure");
		UpdateDBTool other = new UpdateDBTool("OBVATIA", "obvatia", dir.toFile(), "other");
		Path commandFile = dir.resolve("command.file");
		String command = other.executeScriptOracle(new File("Script_01.02.03.005.sql"));
		assertTrue(command.endsWith("OBVATIA/obvatia@" + System.getProperty("db.url") + " @" + commandFile), command);
		String text = Files.readString(commandFile);
		assertTrue(text.contains("whenever sqlerror exit") && text.contains("@\"" + new File("Script_01.02.03.005.sql").getAbsolutePath()));

		// A SpecialScript of the procedure type gets serveroutput on and refers to a .tmp file,
		// still under whenever sqlerror exit.
		procedure.executeScriptOracle(script("SpecialScript_ABC_01.02.03.04.sql", "SELECT 1 FROM DUAL;\n"));
		text = Files.readString(commandFile);
		assertTrue(text.contains("serveroutput on") && text.contains(".tmp\"") && text.contains("whenever sqlerror exit"));

		// A Plsql_ script gets neither the error exit nor a commit.
		procedure.executeScriptOracle(new File("Plsql_x.sql"));
		text = Files.readString(commandFile);
		assertFalse(text.contains("whenever sqlerror") || text.contains("commit;"));

		other.executeScriptOracle(new File("CustomerObjectsForUPDATEDB.sql"));
		text = Files.readString(commandFile);
		// The command file names CustomerObjectsForUPDATEDB.sql three times. Splitting with limit
		// -1 keeps trailing empty parts, so a name at the very end of the text is still counted.
		assertEquals(3, text.split("CustomerObjectsForUPDATEDB.sql\"", -1).length - 1);
		assertFalse(text.contains("whenever sqlerror"));
	}
}

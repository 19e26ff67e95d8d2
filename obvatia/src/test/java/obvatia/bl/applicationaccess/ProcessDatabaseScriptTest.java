/*
 * Tests the database-script process. A plant process names a pre-script, a scheduled script and a
 * post-script from DATABASESCRIPT. Running it must execute all three, write a log file named after
 * the scheduled script, and set the status of the plant process.
 */
package obvatia.bl.applicationaccess;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import obvatia.bl.TestServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProcessDatabaseScriptTest extends TestServer {
	@TempDir
	static Path logs;

	@BeforeAll
	static void start() {
		start("dbscript", logs);
		db.update("INSERT INTO PLANT (PLANT_ID, CODE, NAME) VALUES (1, 'P1', 'Plant 1')");
		db.update("INSERT INTO BUSINESSUNIT (CODE, DESCRIPTION, PLANT_ID) VALUES ('BU1', 'Unit 1', 1)");
		// A scratch table the scripts write into; its row count shows which scripts ran.
		db.update("CREATE TABLE NOTE (TEXT VARCHAR(20))");
		// Doubled quotes escape the quotes inside the SQL literals. MAIN holds two statements, and
		// BAD inserts into a table that doesn't exist.
		db.update("INSERT INTO DATABASESCRIPT (DATABASESCRIPT_ID, CODE, DESCRIPTION, SQLTEXT) VALUES"
				+ " (1, 'PRE', 'Before', 'INSERT INTO NOTE VALUES (''pre'');'),"
				+ " (2, 'MAIN', 'Nightly: clean-up', 'INSERT INTO NOTE VALUES (''main'');\nINSERT INTO NOTE VALUES (''main2'');'),"
				+ " (3, 'POST', 'After', 'INSERT INTO NOTE VALUES (''post'');'),"
				+ " (4, 'BAD', 'Broken', 'INSERT INTO NOTHING VALUES (1);')");
	}

	/**
	 * Every plant process uses PRE as its pre-script and POST as its post-script; only the
	 * scheduled script varies.
	 */
	private long plantProcess(long scheduledScript) {
		db.update("INSERT INTO PLANTPROCESS (PLANT_ID, PROCESS_ID, PRESCRIPT_ID, SCHEDULEDSCRIPT_ID, POSTSCRIPT_ID)"
				+ " SELECT 1, PROCESS_ID, 1, ?, 3 FROM PROCESS WHERE CODE = 'DATABASESCRIPT'", scheduledScript);
		return db.queryForObject("SELECT MAX(PLANTPROCESS_ID) FROM PLANTPROCESS", Long.class);
	}

	private String runAndReadLog(long plantProcessID, int exitCode) throws Exception {
		assertEquals(exitCode, run(plantProcessID));
		// Picks the log file named after MAIN or BAD in the processes folder and deletes it after
		// reading, so the other test can't pick up this one's file first.
		Path log = Files.list(logs.resolve("processes")).filter(p -> p.getFileName().toString().startsWith("MAIN")
				|| p.getFileName().toString().startsWith("BAD")).findFirst().get();
		String text = Files.readString(log);
		Files.delete(log);
		return text;
	}

	@Test
	void runsThePreScheduledAndPostScripts() throws Exception {
		// Emptied because the other test may already have written rows into the shared table.
		db.update("DELETE FROM NOTE");
		long pp = plantProcess(2);
		String log = runAndReadLog(pp, 0);
		// 4 rows: 1 from PRE, 2 from MAIN and 1 from POST.
		assertEquals(4, db.queryForObject("SELECT COUNT(*) FROM NOTE", Integer.class));
		// The header shows the script's description with its colon dropped.
		assertTrue(log.startsWith("MAIN Nightly clean-up"), log);
		assertTrue(log.contains("The database script ran successfully."), log);
		// Status 2 after a successful run; the failing run below expects 3.
		assertEquals(2, db.queryForObject("SELECT STATUS FROM PLANTPROCESS WHERE PLANTPROCESS_ID = ?", Integer.class, pp));
		assertTrue(db.queryForObject("SELECT COUNT(*) FROM ABSLOGPROCESSJOBLINE", Integer.class) > 0);
	}

	@Test
	void aFailingScriptLogsTheDatabaseErrorAndTheRunGoesOn() throws Exception {
		db.update("DELETE FROM NOTE");
		long pp = plantProcess(4);
		// A failing scheduled script makes the run exit with 1.
		String log = runAndReadLog(pp, 1);
		assertTrue(log.contains("The database script failed:"), log);
		assertTrue(log.contains("NOTHING"), log);
		// 2 rows: PRE and POST still ran around the failing BAD script, which adds none.
		assertEquals(2, db.queryForObject("SELECT COUNT(*) FROM NOTE", Integer.class));
		assertEquals(3, db.queryForObject("SELECT STATUS FROM PLANTPROCESS WHERE PLANTPROCESS_ID = ?", Integer.class, pp));
	}
}

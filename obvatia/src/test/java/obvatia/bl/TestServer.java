/*
 * Base class for server tests. Each subclass starts the application on its own in-memory H2
 * database, then uses the shared JdbcTemplate to seed rows, create plant processes, run them and
 * read their logs.
 */
package obvatia.bl;

import java.nio.file.Files;
import java.nio.file.Path;

import obvatia.bl.applicationaccess.ProcessRunner;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;

import org.junit.jupiter.api.AfterAll;
import org.springframework.jdbc.core.JdbcTemplate;

/** The server of a test class on its own in-memory database, stopped after the class. */
public abstract class TestServer {
	protected static JdbcTemplate db;

	/**
	 * Sets the properties before the first bean lookup. AppProperties.get prefers system
	 * properties, so folder.log overrides obvatia.properties. DB_CLOSE_DELAY=-1 keeps the
	 * in-memory database alive between connections.
	 */
	protected static void start(String memName, Path logFolder) {
		System.setProperty("db.url", "jdbc:h2:mem:" + memName + ";MODE=Oracle;DB_CLOSE_DELAY=-1");
		System.setProperty("folder.log", logFolder.toString());
		db = Main.getBean(JdbcTemplate.class);
	}

	@AfterAll
	protected static void stop() {
		// Clears folder.pdfspool, which the PDF export test sets, so later classes don't inherit
		// it. Each start overwrites db.url and folder.log anyway.
		Main.stop();
		System.clearProperty("folder.pdfspool");
	}

	/**
	 * MAX(PLANTPROCESS_ID) is the new row only if ids ascend. If no PROCESS row has that code,
	 * nothing is inserted and the previous maximum comes back.
	 */
	protected static long plantProcess(long plant, String code) {
		db.update("INSERT INTO PLANTPROCESS (PLANT_ID, PROCESS_ID) SELECT ?, PROCESS_ID FROM PROCESS WHERE CODE = ?",
				plant, code);
		return db.queryForObject("SELECT MAX(PLANTPROCESS_ID) FROM PLANTPROCESS", Long.class);
	}

	protected static int run(long plantProcessID) {
		return Main.getBean(ProcessRunner.class).run(plantProcessID);
	}

	/**
	 * Returns the message lines of every job of that plant process, joined by newlines, in no
	 * fixed order.
	 */
	protected static String jobLog(long plantProcessID) {
		return String.join("\n", db.queryForList("SELECT L.MESSAGE FROM ABSLOGPROCESSJOBLINE L JOIN ABSLOGPROCESSJOB J"
				+ " ON J.ABSLOGPROCESSJOB_ID = L.ABSLOGPROCESSJOB_ID WHERE J.PLANTPROCESS_ID = ?", String.class, plantProcessID));
	}

	protected static String lastLogFile() throws Exception {
		return Files.readString(Path.of(ScheduledProcessLogFile.getLastFileName()));
	}
}

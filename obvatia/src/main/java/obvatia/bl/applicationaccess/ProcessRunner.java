/*
 * Runs one plant process by ID from start to end. run loads the PLANTPROCESS row with its process
 * code and log file name, opens a server session for its plant, and may create a database log job.
 * It then sets the status to running and runs the pre-script, the work chosen by the process code
 * and the post-script, in that order. Any exception ends the run as failed. The last run time and
 * status are then written back unless loading failed, and the status becomes the exit code.
 */
package obvatia.bl.applicationaccess;

import java.sql.Timestamp;
import java.util.List;

import obvatia.bl.Main;
import obvatia.bl.billing.StatementGeneratorProcess;
import obvatia.bl.database.DatabaseScript;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.callback.CallbackObject;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSStringUtils;
import obvatia.util.AppProperties;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * Runs a plant process as the scheduler does: its pre-script, the process chosen by its code, its
 * post-script; then records the run.
 */
@Service
public class ProcessRunner {
	/**
	 * Left unannotated, so BeanWiring fills it with the context's JdbcTemplate.
	 */
	private JdbcTemplate jdbcTemplate;

	public PlantProcess loadPlantProcess(long plantProcessID) throws ServerArchipelException {
		// The join drops a plant process whose PROCESS row is missing, and such a process then
		// counts as not found.
		List<PlantProcess> found = jdbcTemplate.query("SELECT PP.*, P.CODE, P.LOGFILENAME FROM PLANTPROCESS PP"
				+ " JOIN PROCESS P ON P.PROCESS_ID = PP.PROCESS_ID WHERE PP.PLANTPROCESS_ID = ?", (rs, i) -> {
			PlantProcess pp = new PlantProcess(rs.getLong("PLANTPROCESS_ID"));
			pp.setPlant(new Plant(rs.getLong("PLANT_ID")));
			ProcessDefinition process = new ProcessDefinition(rs.getLong("PROCESS_ID"));
			process.setCode(rs.getString("CODE"));
			process.setLogFileName(rs.getString("LOGFILENAME"));
			pp.setProcess(process);
			// Script IDs are read with getObject, so a SQL NULL becomes no script instead of ID 0.
			pp.setPreScript(script(rs.getObject("PRESCRIPT_ID")));
			pp.setScheduledScript(script(rs.getObject("SCHEDULEDSCRIPT_ID")));
			pp.setPostScript(script(rs.getObject("POSTSCRIPT_ID")));
			pp.setLastRun(rs.getTimestamp("LASTRUN"));
			pp.setStatus(rs.getInt("STATUS"));
			return pp;
		}, plantProcessID);
		if (found.isEmpty()) {
			throw new ServerArchipelException("Plant process " + plantProcessID + " not found");
		}
		return found.get(0);
	}

	private static DatabaseScript script(Object id) {
		// Cast to Number because the driver may return any numeric type for the ID column.
		return id == null ? null : new DatabaseScript(((Number) id).longValue());
	}

	/** Returns 0 when the process ran, 1 when it failed. */
	public int run(long plantProcessID) {
		PlantProcess plantProcess = null;
		try {
			plantProcess = loadPlantProcess(plantProcessID);
			// The session user comes from the session.user property; a missing or non-numeric
			// value throws, and the run fails.
			Session session = ServerSessionMgr.openSession(plantProcess.getPlant().getID(),
					Long.parseLong(AppProperties.get("session.user")));
			// The session's business unit plant replaces the plant built from PLANT_ID alone.
			plantProcess.setPlant(session.getCurrentBusinessUnit().getPlant());
			int destination = ScheduledProcessLogFile.getSettingLogDestination(plantProcess.getPlant());
			// A log job is created for any destination other than -1 and 1, for example 0 or 2. A
			// failed creation leaves the job null, which runVertexImport passes on as ID -1.
			if (destination > -1 && destination != 1) {
				ContextAbsLogProcessJobCreation context = new ContextAbsLogProcessJobCreation(
						plantProcess.getProcess().getCode());
				context.setPlantID(plantProcess.getPlant().getID());
				context.setPlantProcessID(plantProcess.getID());
				plantProcess.setAbsLogProcessJob(Main.getBean(LogProcessJob.class).createAbsLogProcessJobObject(context));
			}
			plantProcess.setStatus(1);
			if (plantProcess.getPreScript() != null) {
				// The third argument is the step: 1 for the pre-script here, 2 for DATABASESCRIPT
				// and 3 for the post-script.
				Main.getBean(ProcessDatabaseScript.class).run(new CallbackObject("DatabaseScripts"), plantProcess, 1);
			}
			runProcess(plantProcess, destination);
			if (plantProcess.getPostScript() != null) {
				Main.getBean(ProcessDatabaseScript.class).run(new CallbackObject("DatabaseScripts"), plantProcess, 3);
			}
			// A step may already have set status 3; only if it has not does the run count as done
			// (2).
			if (plantProcess.getStatus() != 3) {
				plantProcess.setStatus(2);
			}
		} catch (Exception e) {
			// Any exception, including an unknown code or a failing step, marks a loaded process
			// as failed; the message goes to standard output.
			System.out.println("ERROR: process failed: " + e.getMessage());
			if (plantProcess != null) {
				plantProcess.setStatus(3);
			}
		}
		// Nothing was loaded, so there is no row to update, and the run fails with 1.
		if (plantProcess == null) {
			return 1;
		}
		jdbcTemplate.update("UPDATE PLANTPROCESS SET LASTRUN = ?, STATUS = ? WHERE PLANTPROCESS_ID = ?",
				new Timestamp(System.currentTimeMillis()), plantProcess.getStatus(), plantProcess.getID());
		// Printed only when a log file name was recorded during the run.
		if (ScheduledProcessLogFile.getLastFileName() != null) {
			System.out.println("Process log: " + ScheduledProcessLogFile.getLastFileName());
		}
		return plantProcess.getStatus() == 3 ? 1 : 0;
	}

	private void runProcess(PlantProcess plantProcess, int logDestination) throws Exception {
		// A null code makes the string switch throw NullPointerException, which run records as a
		// failure.
		switch (plantProcess.getProcess().getCode()) {
			case "CREATECCTRANSACTIONS":
				Main.getBean(ProcessCreateCreditCardTransactions.class).doProcess(plantProcess);
				break;
			case "DATABASESCRIPT":
				Main.getBean(ProcessDatabaseScript.class).run(new CallbackObject("DatabaseScripts"), plantProcess, 2);
				break;
			case "EXPORTINVOICESPDF":
				ProcessExportInvoicesToPDF export = Main.getBean(ProcessExportInvoicesToPDF.class);
				export.initialize(plantProcess);
				export.run();
				break;
			case "IMPORTVERTEXBCI":
				runVertexImport(plantProcess, logDestination);
				break;
			case "FINANCECHARGES":
				statementGenerator(plantProcess).generateFinanceCharges();
				break;
			case "GENERATESTATEMENTS":
				statementGenerator(plantProcess).generateStatements(1);
				break;
			case "PRINTSTATEMENTS":
				statementGenerator(plantProcess).generatePrintAndExportStatements(1);
				break;
			default:
				throw new ServerArchipelException("Unknown process " + plantProcess.getProcess().getCode());
		}
	}

	/**
	 * initialize is called with this plant process before each use of the bean.
	 */
	private static StatementGeneratorProcess statementGenerator(PlantProcess plantProcess) {
		StatementGeneratorProcess process = Main.getBean(StatementGeneratorProcess.class);
		process.initialize(plantProcess);
		return process;
	}

	private static void runVertexImport(PlantProcess plantProcess, int logDestination) throws ServerArchipelException {
		AbsLogProcessJob job = plantProcess.getAbsLogProcessJob();
		// The last run is passed as text, and a missing log job as ID -1.
		ScheduledProcessLogFile log = new ScheduledProcessLogFile(plantProcess.getProcess().getLogFileName(),
				ABSStringUtils.getTimestampToString(plantProcess.getLastRun()), job == null ? -1 : job.getID(),
				logDestination);
		try {
			ProcessImportVertexBCITaxResponse process = Main.getBean(ProcessImportVertexBCITaxResponse.class);
			// execute runs only when validateSettings accepts the settings; otherwise this step
			// ends without an exception.
			if (process.validateSettings(plantProcess, log)) {
				process.execute(plantProcess, log);
			}
		} finally {
			// end runs in finally, so the log is ended even when validation or execution throws.
			log.end();
		}
	}
}

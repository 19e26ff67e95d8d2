/*
 * Writes log jobs and their lines to ABSLOGPROCESSJOB and ABSLOGPROCESSJOBLINE. Its JdbcTemplate
 * field carries no annotation, so BeanWiring fills it with the context's JdbcTemplate.
 */
package obvatia.bl.applicationaccess;

import java.sql.Timestamp;
import java.util.Map;

import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.exceptions.ExceptionHandlerServer;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;
import org.springframework.stereotype.Service;

/** The database log jobs of the processes and their lines. */
@Service
public class LogProcessJob {
	private JdbcTemplate jdbcTemplate;

	public AbsLogProcessJob createAbsLogProcessJobObject(ContextAbsLogProcessJobCreation context) {
		try {
			// The database generates the job ID, which becomes the returned object's ID. Map.of
			// rejects null values, so a null context text fails here; like any runtime failure, it
			// is logged and turned into a null result that callers must expect.
			long id = new SimpleJdbcInsert(jdbcTemplate).withTableName("ABSLOGPROCESSJOB")
					.usingColumns("CONTEXT", "PLANT_ID", "PLANTPROCESS_ID", "CREATIONDATE")
					.usingGeneratedKeyColumns("ABSLOGPROCESSJOB_ID")
					.executeAndReturnKey(Map.of("CONTEXT", context.getContext(), "PLANT_ID",
							context.getPlantID(), "PLANTPROCESS_ID", context.getPlantProcessID(), "CREATIONDATE",
							new Timestamp(System.currentTimeMillis())))
					.longValue();
			return new AbsLogProcessJob(id);
		} catch (RuntimeException e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "log job not created");
			return null;
		}
	}

	/** priority 1 message, 2 warning, 3 error; committed apart, so a failed run keeps its lines. */
	@AbsTransactional(propagation = AbsPropagation.REQUIRES_NEW, doCommit = true)
	public void addLine(long absLogProcessJobID, String message, int priority) {
		// The separate transaction comes from the BeanWiring proxy, so it applies only when the
		// call reaches this method through the bean taken from the context.
		jdbcTemplate.update("INSERT INTO ABSLOGPROCESSJOBLINE (ABSLOGPROCESSJOB_ID, PRIORITY, MESSAGE, CREATIONDATE)"
				+ " VALUES (?, ?, ?, ?)", absLogProcessJobID, priority, message, new Timestamp(System.currentTimeMillis()));
	}
}

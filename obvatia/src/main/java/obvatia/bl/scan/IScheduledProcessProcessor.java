/*
 * A job run for a plant process: validateSettings returns a boolean check of its settings and
 * execute runs it, and both receive the process's log file.
 */
package obvatia.bl.scan;

import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.exceptions.ServerArchipelException;

public interface IScheduledProcessProcessor {

	boolean validateSettings(PlantProcess plantProcess, ScheduledProcessLogFile log) throws ServerArchipelException;

	void execute(PlantProcess plantProcess, ScheduledProcessLogFile log) throws ServerArchipelException;
}

/*
 * Holds one scheduled run of a process for a plant: its plant, process definition, optional pre,
 * scheduled and post database scripts, last run time, status and log job. ProcessRunner fills it
 * from PLANTPROCESS and replaces the plant with the session's. It sets the status and log job
 * while running, then writes the last run and status back.
 */
package obvatia.bl.applicationaccess;

import java.sql.Timestamp;

import obvatia.bl.PersistentObject;
import obvatia.bl.database.DatabaseScript;
import obvatia.bl.plant.Plant;

/** A process scheduled for a plant, with its optional database scripts run before, as and after it. */
public class PlantProcess extends PersistentObject {
	private Plant plant;
	private ProcessDefinition process;
	/**
	 * Each script is null when its PLANTPROCESS column is null, and ProcessRunner then skips that
	 * step.
	 */
	private DatabaseScript preScript;
	private DatabaseScript scheduledScript;
	private DatabaseScript postScript;
	private Timestamp lastRun;
	/**
	 * 0 until set; the codes are listed at getStatus.
	 */
	private int status;
	/**
	 * Null when the plant's log destination does not call for a log job or its creation failed.
	 */
	private AbsLogProcessJob absLogProcessJob;

	public PlantProcess(long id) {
		super(id);
	}

	public Plant getPlant() {
		return plant;
	}

	public void setPlant(Plant plant) {
		this.plant = plant;
	}

	public ProcessDefinition getProcess() {
		return process;
	}

	public void setProcess(ProcessDefinition process) {
		this.process = process;
	}

	public DatabaseScript getPreScript() {
		return preScript;
	}

	public void setPreScript(DatabaseScript preScript) {
		this.preScript = preScript;
	}

	public DatabaseScript getScheduledScript() {
		return scheduledScript;
	}

	public void setScheduledScript(DatabaseScript scheduledScript) {
		this.scheduledScript = scheduledScript;
	}

	public DatabaseScript getPostScript() {
		return postScript;
	}

	public void setPostScript(DatabaseScript postScript) {
		this.postScript = postScript;
	}

	public Timestamp getLastRun() {
		return lastRun;
	}

	public void setLastRun(Timestamp lastRun) {
		this.lastRun = lastRun;
	}

	/** 1 running, 2 done, 3 failed. */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public AbsLogProcessJob getAbsLogProcessJob() {
		return absLogProcessJob;
	}

	public void setAbsLogProcessJob(AbsLogProcessJob absLogProcessJob) {
		this.absLogProcessJob = absLogProcessJob;
	}
}

/*
 * Carries the values for a new ABSLOGPROCESSJOB row: a context text fixed at construction, and
 * plant and plant process IDs that stay -1 until set. LogProcessJob inserts them as they stand.
 */
package obvatia.bl.applicationaccess;

public class ContextAbsLogProcessJobCreation {
	private final String context;
	private long plantID = -1;
	private long plantProcessID = -1;

	public ContextAbsLogProcessJobCreation(String context) {
		this.context = context;
	}

	public String getContext() {
		return context;
	}

	public long getPlantID() {
		return plantID;
	}

	public void setPlantID(long plantID) {
		this.plantID = plantID;
	}

	public long getPlantProcessID() {
		return plantProcessID;
	}

	public void setPlantProcessID(long plantProcessID) {
		this.plantProcessID = plantProcessID;
	}
}

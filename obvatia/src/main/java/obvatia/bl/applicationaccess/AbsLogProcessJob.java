/*
 * Holds a log job's database ID, with settable references to its workstation and plant process;
 * equality and hashing come from the ID.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

public class AbsLogProcessJob extends PersistentObject {
	private Workstation workstation;
	private PlantProcess plantProcess;

	public AbsLogProcessJob(long id) {
		super(id);
	}

	public void setWorkstation(Workstation workstation) {
		this.workstation = workstation;
	}

	public void setPlantProcess(PlantProcess plantProcess) {
		this.plantProcess = plantProcess;
	}
}

/*
 * Generic create, update, delete, load and list calls for garment-side objects. Each one checks
 * the requested class and throws ServerArchipelException with its simple name for any class it
 * does not handle. Temporary rent stops support every single-object operation, while quality
 * grades can only be listed.
 */
package obvatia.server;

import java.util.ArrayList;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.rentbm1cpwmax.PLPCTempRentStop;
import obvatia.bl.garment.QualityGrade;
import obvatia.dal.customer.rentbm1cpwmax.IPDPLPCTempRentStop;
import obvatia.dal.garment.IPDQualityGrade;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import org.springframework.stereotype.Service;

@Service
public class GarmentMgr {
	private IPDQualityGrade pdQualityGrade;
	private IPDPLPCTempRentStop pdPLPCTempRentStop;

	public boolean existMissingRentStopMovementsForWearerInventoryPLPC(long plpcID) throws ServerArchipelException {
		return pdPLPCTempRentStop.existMissingRentStopMovementsForWearerInventory(plpcID);
	}

	public void genericCreate(PersistentObject object) throws ServerArchipelException {
		if (!(object instanceof PLPCTempRentStop)) {
			// The check comes before the cast, so an unsupported object gives
			// ServerArchipelException instead of ClassCastException.
			throw new ServerArchipelException("No create for " + object.getClass().getSimpleName());
		}
		pdPLPCTempRentStop.create((PLPCTempRentStop) object);
	}

	public void genericUpdate(PersistentObject object) throws ServerArchipelException {
		if (!(object instanceof PLPCTempRentStop)) {
			throw new ServerArchipelException("No update for " + object.getClass().getSimpleName());
		}
		pdPLPCTempRentStop.update((PLPCTempRentStop) object);
	}

	public void genericDelete(long id, Class<?> type) throws ServerArchipelException {
		if (type != PLPCTempRentStop.class) {
			throw new ServerArchipelException("No delete for " + type.getSimpleName());
		}
		pdPLPCTempRentStop.delete(id);
	}

	/** Fails with ServerArchipelException when there is no row with the id. */
	public Object genericLoad(long id, Class<?> type) throws ServerArchipelException {
		if (type != PLPCTempRentStop.class) {
			throw new ServerArchipelException("No data access for " + type.getSimpleName());
		}
		// The new object carries only the id; load fills in the rest in place, and that same
		// object is returned.
		PLPCTempRentStop plpcTempRentStop = new PLPCTempRentStop(id);
		pdPLPCTempRentStop.load(plpcTempRentStop);
		return plpcTempRentStop;
	}

	@SuppressWarnings("unchecked")
	public <T> ArrayList<T> genericGetAll(SelectionCriteria criteria, Class<T> type) throws ServerArchipelException {
		if (type == QualityGrade.class) {
			// The cast is unchecked and rests on T being QualityGrade in this branch.
			return (ArrayList<T>) new ArrayList<>(pdQualityGrade.getCollection(criteria));
		}
		throw new ServerArchipelException("No data access for " + type.getSimpleName());
	}
}

package obvatia.server;

import java.util.ArrayList;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.QualityGrade;
import obvatia.dal.garment.IPDQualityGrade;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import org.springframework.stereotype.Service;

@Service
public class GarmentMgr {
	private IPDQualityGrade pdQualityGrade;

	public boolean existMissingRentStopMovementsForWearerInventoryPLPC(long plpcID) throws ServerArchipelException {
		throw new UnsupportedOperationException("not yet");
	}

	public void genericCreate(PersistentObject object) throws ServerArchipelException {
		throw new UnsupportedOperationException("not yet");
	}

	public void genericUpdate(PersistentObject object) throws ServerArchipelException {
		throw new UnsupportedOperationException("not yet");
	}

	public void genericDelete(long id, Class<?> type) throws ServerArchipelException {
		throw new UnsupportedOperationException("not yet");
	}

	public Object genericLoad(long id, Class<?> type) throws ServerArchipelException {
		throw new UnsupportedOperationException("not yet");
	}

	@SuppressWarnings("unchecked")
	public <T> ArrayList<T> genericGetAll(SelectionCriteria criteria, Class<T> type) throws ServerArchipelException {
		if (type == QualityGrade.class) {
			return (ArrayList<T>) new ArrayList<>(pdQualityGrade.getCollection(criteria));
		}
		throw new ServerArchipelException("No data access for " + type.getSimpleName());
	}
}

/*
 * Lists flags and automatic flags by selection criteria and updates automatic flags; any other
 * class throws ServerArchipelException.
 */
package obvatia.server;

import java.util.ArrayList;

import obvatia.bl.PersistentObject;
import obvatia.bl.scan.AutomaticFlag;
import obvatia.bl.scan.Flag;
import obvatia.dal.scan.IPDAutomaticFlag;
import obvatia.dal.scan.IPDFlag;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import org.springframework.stereotype.Service;

@Service
public class ScanMgr {
	private IPDAutomaticFlag pdAutomaticFlag;
	private IPDFlag pdFlag;

	/** The automatic flags come with their flag's code and description. */
	public ArrayList genericGetAll(SelectionCriteria criteria, Class<?> type) throws ServerArchipelException {
		if (type == Flag.class) {
			return new ArrayList<>(pdFlag.getCollection(criteria));
		}
		if (type == AutomaticFlag.class) {
			ArrayList<AutomaticFlag> flags = new ArrayList<>(pdAutomaticFlag.getCollection(criteria));
			for (AutomaticFlag af : flags) {
				// Each automatic flag's own Flag object is filled in place by load, so the
				// returned list already carries code and description; automatic flags with no flag
				// are skipped.
				if (af.getFlag() != null) {
					pdFlag.load(af.getFlag());
				}
			}
			return flags;
		}
		throw new ServerArchipelException("No data access for " + type.getSimpleName());
	}

	public void genericUpdate(PersistentObject object) throws ServerArchipelException {
		if (!(object instanceof AutomaticFlag)) {
			throw new ServerArchipelException("No update for " + object.getClass().getSimpleName());
		}
		pdAutomaticFlag.updateFlag((AutomaticFlag) object);
	}
}

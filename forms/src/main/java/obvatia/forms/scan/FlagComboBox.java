package obvatia.forms.scan;

import java.util.HashSet;
import java.util.Set;

import javax.swing.JComboBox;

import obvatia.bl.scan.AutomaticFlag;
import obvatia.bl.scan.Flag;
import obvatia.proxy.ProxyAppServer;
import obvatia.server.ScanMgr;
import obvatia.util.ExceptionHandler;

/** The flags an automatic flag may raise. */
public class FlagComboBox extends JComboBox<Flag> {
	/**
	 * Fills the combo with the flags of the type that no automatic flag raises yet, plus the flag
	 * flagID (-1 for none), and selects that flag.
	 */
	public void refreshWithNoAutomflags(int flagType, long flagID) {
		removeAllItems();
		try {
			ScanMgr scanMgr = ProxyAppServer.getInstance().getScanMgr();
			Set<Long> used = new HashSet<>();
			for (Object o : scanMgr.genericGetAll(null, AutomaticFlag.class)) {
				Flag flag = ((AutomaticFlag) o).getFlag();
				if (flag != null) {
					used.add(flag.getID());
				}
			}
			for (Object o : scanMgr.genericGetAll(null, Flag.class)) {
				Flag flag = (Flag) o;
				if (flag.getID() == flagID || (flag.getFlagType() == flagType && !used.contains(flag.getID()))) {
					addItem(flag);
				}
			}
		} catch (Exception e) {
			ExceptionHandler.handle(e);
		}
		setSelectedItemByID(flagID);
	}

	public void setSelectedItemByID(long id) {
		for (int i = 0; i < getItemCount(); i++) {
			if (getItemAt(i).getID() == id) {
				setSelectedIndex(i);
				return;
			}
		}
		setSelectedIndex(-1);
	}
}

/*
 * Lists automatic flags with their description and the code and description of the flag each one
 * raises.
 */
package obvatia.models.scan;

import obvatia.bl.scan.AutomaticFlag;
import obvatia.bl.scan.Flag;
import obvatia.swing.table.ABSTableModel;
import obvatia.util.ABSResourceBundle;

/** Columns: the automatic flag's description, its flag's code and its flag's description. */
public class AutomaticFlagTableModel extends ABSTableModel {
	private transient ABSResourceBundle res = ABSResourceBundle.getBundle("AutomaticFlags_Res");

	@Override
	public int getColumnCount() {
		return 3;
	}

	@Override
	public String getColumnName(int column) {
		// Only columns 0 to 2 exist; any other index throws ArrayIndexOutOfBoundsException.
		return res.getString(new String[] { "colDescription", "colFlag", "colFlagDescription" }[column]);
	}

	@Override
	public Object getValueAt(int row, int column) {
		AutomaticFlag af = (AutomaticFlag) getObjectAt(row);
		Flag flag = af.getFlag();
		if (column == 0) {
			return af.getDescription();
		}
		// An automatic flag without a flag shows empty code and flag description cells.
		if (flag == null) {
			return null;
		}
		return column == 1 ? flag.getCode() : flag.getDescription();
	}
}

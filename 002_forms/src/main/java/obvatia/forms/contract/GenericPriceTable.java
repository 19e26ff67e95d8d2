package obvatia.forms.contract;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.table.TableColumnModel;

import obvatia.bl.customer.IPriceParent;
import obvatia.forms.customer.JGenericPriceField;
import obvatia.swing.table.IABSTableModel;
import obvatia.swing.table.JABSTable;
import obvatia.util.ABSResourceBundle;

public abstract class GenericPriceTable extends JPanel {
	protected JABSTable table;
	protected IABSTableModel tableModel;
	protected transient ABSResourceBundle res;

	protected GenericPriceTable(JDialog parent, JGenericPriceField genericPriceField) {
		throw new UnsupportedOperationException("not yet");
	}

	public abstract IABSTableModel initTableModel(int priceType);

	public abstract TableColumnModel initTableColumnModel();

	public void configureTable() {
		throw new UnsupportedOperationException("not yet");
	}

	public void setParentPO(IPriceParent parentPO) {
		throw new UnsupportedOperationException("not yet");
	}

	protected boolean validateRows() {
		throw new UnsupportedOperationException("not yet");
	}
}

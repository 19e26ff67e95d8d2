package obvatia.forms.customer;

import java.awt.Color;
import java.text.NumberFormat;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTextField;

import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.IPriceParent;
import obvatia.forms.contract.GenericPriceTable;
import obvatia.util.ABSResourceBundle;

public abstract class JGenericPriceField extends JTextField {
	protected static final Color BK_MULTIPLE = new Color(255, 255, 210);
	protected int specificPriority;
	protected transient IPriceParent parentPO;
	protected transient List allCustomerPrices;
	protected int type;
	protected boolean shouldRefresh;
	protected transient ABSResourceBundle res;
	protected NumberFormat numberFormat = NumberFormat.getNumberInstance();

	protected JGenericPriceField(int type) {
		this.type = type;
	}

	public abstract GenericPriceTable createPriceTable(JDialog parent);

	public abstract boolean checkOverlap(GenericPrice price1, GenericPrice price2);

	public abstract void refresh();

	public abstract void saveChanges(List prices) throws Exception;

	public void setGenericPrice(GenericPrice genericPrice) {
		throw new UnsupportedOperationException("not yet");
	}

	public void deletePrice(GenericPrice price) throws Exception {
		throw new UnsupportedOperationException("not yet");
	}

	public void setDataArray(List prices) {
		throw new UnsupportedOperationException("not yet");
	}
}

package obvatia.models.customer.rentbm1cpwmax;

import obvatia.swing.table.ABSTableModel;

public class GenericRentChangePerWeekMaxInvPriceTableModel extends ABSTableModel {
	@Override
	public int getColumnCount() {
		return 14;
	}

	@Override
	public Object getValueAt(int row, int column) {
		throw new UnsupportedOperationException("not yet");
	}
}

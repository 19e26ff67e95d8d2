package obvatia.dal.billing;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;
import obvatia.bl.plant.BusinessUnit;
import obvatia.dal.PersistenceDelegate;
import obvatia.dto.ws.cardconnect.StatementAmountsDTO;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

@Repository
public class PDInvoiceHeader extends PersistenceDelegate<InvoiceHeader> implements IPDInvoiceHeader {
	public PDInvoiceHeader() {
		super("INVOICEHEADER", InvoiceHeader::new);
	}

	@Override
	protected void mapRow(ResultSet rs, InvoiceHeader ih) throws SQLException {
		super.mapRow(rs, ih);
		ih.setInvoiceNumber(rs.getLong("INVOICENUMBER"));
		ih.setInvoiceType(rs.getInt("INVOICETYPE"));
		ih.setInvoiceDate(rs.getDate("INVOICEDATE"));
		ih.setPayThisAmount(rs.getDouble("PAYTHISAMOUNT"));
		ih.setParentInvoiceHeaderID(rs.getLong("PARENTINVOICEHEADER_ID"));
		if (rs.getObject("CUSTOMER_ID") != null) {
			ih.setCustomer(new Customer(rs.getLong("CUSTOMER_ID")));
		}
		if (rs.getObject("DEBTOR_ID") != null) {
			ih.setDebtor(new Customer(rs.getLong("DEBTOR_ID")));
		}
		if (rs.getObject("BUSINESSUNIT_ID") != null) {
			ih.setInvoiceBusinessUnit(new BusinessUnit(rs.getLong("BUSINESSUNIT_ID")));
		}
	}

	@Override
	public List<InvoiceHeader> getInvoicesForCustomer(long customerID) throws ServerArchipelException {
		throw new UnsupportedOperationException("not yet");
	}

	@Override
	public List<StatementAmountsDTO> getStatementOpenAmounts(long customerID) throws ServerArchipelException {
		throw new UnsupportedOperationException("not yet");
	}

	@Override
	public InvoiceHeader getInvoiceHeaderByNumber(long invoiceNumber) throws ServerArchipelException {
		throw new UnsupportedOperationException("not yet");
	}

	@Override
	public void updateTaxStatusAndError(long invoiceHeaderID, int taxStatus, String errorText)
			throws ServerArchipelException {
		throw new UnsupportedOperationException("not yet");
	}

	@Override
	public void loadInvoiceLines(InvoiceHeader invoiceHeader) throws ServerArchipelException {
		throw new UnsupportedOperationException("not yet");
	}

	@Override
	public InvoiceHeader getInvoiceInfoForExport(InvoiceHeader invoiceHeader) throws ServerArchipelException {
		throw new UnsupportedOperationException("not yet");
	}

	@Override
	public InvoiceHeader getStatementInfoForExport(long statementNumber) throws ServerArchipelException {
		throw new UnsupportedOperationException("not yet");
	}

	@Override
	public Customer getCustomerInfoForPrint(InvoiceHeader invoiceHeader) throws ServerArchipelException {
		throw new UnsupportedOperationException("not yet");
	}
}

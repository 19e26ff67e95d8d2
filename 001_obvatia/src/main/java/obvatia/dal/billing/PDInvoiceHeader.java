package obvatia.dal.billing;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;
import obvatia.bl.plant.BusinessUnit;
import obvatia.dal.PersistenceDelegate;
import obvatia.dto.ws.cardconnect.StatementAmountsDTO;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.dao.DataAccessException;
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
		// Open: something is left to pay and no statement bills it; invoice type 2 is a statement.
		return query("SELECT * FROM INVOICEHEADER WHERE CUSTOMER_ID = ? AND INVOICETYPE <> 2 AND PAYTHISAMOUNT <> 0"
				+ " AND STATEMENT_ID IS NULL ORDER BY INVOICENUMBER", customerID);
	}

	@Override
	public List<StatementAmountsDTO> getStatementOpenAmounts(long customerID) throws ServerArchipelException {
		try {
			return new ArrayList<>(jdbcTemplate.query("SELECT INVOICEHEADER_ID, INVOICENUMBER, PAYTHISAMOUNT, NSFAMOUNT,"
					+ " FINANCECHARGEAMOUNT FROM INVOICEHEADER WHERE CUSTOMER_ID = ? AND INVOICETYPE = 2"
					+ " AND PAYTHISAMOUNT <> 0 ORDER BY INVOICENUMBER", (rs, i) -> {
						StatementAmountsDTO dto = new StatementAmountsDTO();
						dto.setInvoiceHeaderID(rs.getLong("INVOICEHEADER_ID"));
						dto.setInvoiceNumber(rs.getLong("INVOICENUMBER"));
						dto.setPayThisAmount(rs.getDouble("PAYTHISAMOUNT"));
						dto.setNotSufficientFundsAmount(rs.getDouble("NSFAMOUNT"));
						dto.setFinanceChargeAmount(rs.getDouble("FINANCECHARGEAMOUNT"));
						return dto;
					}, customerID));
		} catch (DataAccessException e) {
			throw wrap(e);
		}
	}

	@Override
	public InvoiceHeader getInvoiceHeaderByNumber(long invoiceNumber) throws ServerArchipelException {
		// With its route control and route stop (and the stop's route); an empty one has the id -1.
		List<InvoiceHeader> found;
		try {
			found = jdbcTemplate.query("SELECT IH.*, RS.ROUTE_ID FROM INVOICEHEADER IH LEFT JOIN ROUTESTOP RS"
					+ " ON RS.ROUTESTOP_ID = IH.ROUTESTOP_ID WHERE IH.INVOICENUMBER = ? ORDER BY IH.INVOICEHEADER_ID",
					(rs, i) -> {
						InvoiceHeader ih = newObject(rs);
						ih.setRouteControl(new obvatia.bl.billing.RouteControl(
								rs.getObject("ROUTECONTROL_ID") == null ? -1 : rs.getLong("ROUTECONTROL_ID")));
						ih.setRouteStop(new obvatia.bl.billing.RouteStop(
								rs.getObject("ROUTESTOP_ID") == null ? -1 : rs.getLong("ROUTESTOP_ID")));
						if (rs.getObject("ROUTE_ID") != null) {
							ih.getRouteStop().setRoute(new obvatia.bl.billing.Route(rs.getLong("ROUTE_ID")));
						}
						return ih;
					}, invoiceNumber);
		} catch (org.springframework.dao.DataAccessException e) {
			throw wrap(e);
		}
		if (found.isEmpty()) {
			throw new ServerArchipelException("Invoice " + invoiceNumber + " not found");
		}
		return found.get(0);
	}

	@Override
	public void updateTaxStatusAndError(long invoiceHeaderID, int taxStatus, String errorText)
			throws ServerArchipelException {
		update("UPDATE INVOICEHEADER SET TAXSTATUS = ?, TAXERROR = ? WHERE INVOICEHEADER_ID = ?", taxStatus,
				errorText == null || errorText.length() <= 4000 ? errorText : errorText.substring(0, 4000), invoiceHeaderID);
	}

	@Override
	public void loadInvoiceLines(InvoiceHeader invoiceHeader) throws ServerArchipelException {
		invoiceHeader.setInvoiceLines(obvatia.bl.Main.getBean(IPDInvoiceLine.class).getInvoiceLines(invoiceHeader.getID()));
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

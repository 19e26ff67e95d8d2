/*
 * Maps INVOICEHEADER rows to InvoiceHeader objects and runs the billing queries on headers. These
 * cover a customer's open invoices and open statement amounts, lookup by number, tax status
 * writes, and the richer reads for export and printing. The joined reads build the header with
 * newObject from the same row, then attach the joined route, debtor, billing info or language
 * objects. Line loading goes to the IPDInvoiceLine field, which must be set before
 * loadInvoiceLines is called. Lookups that must find a row throw ServerArchipelException when none
 * does, and DataAccessException is wrapped the same way.
 */
package obvatia.dal.billing;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.Route;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.RouteStop;
import obvatia.bl.billing.StatementGenerator;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerBillingInfo;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.BusinessUnit;
import obvatia.dal.PersistenceDelegate;
import obvatia.dto.ws.cardconnect.StatementAmountsDTO;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Repository;

@Repository
public class PDInvoiceHeader extends PersistenceDelegate<InvoiceHeader> implements IPDInvoiceHeader {
	/**
	 * Supplies the lines for loadInvoiceLines; nothing else in this class uses it.
	 */
	private IPDInvoiceLine pdInvoiceLine;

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
		// A NULL parent reads as 0, so 0 means no parent invoice.
		ih.setParentInvoiceHeaderID(rs.getLong("PARENTINVOICEHEADER_ID"));
		ih.setTotalAmount(rs.getDouble("TOTALAMOUNT"));
		// Only the text Y counts as true; NULL or any other value gives false.
		ih.setManualInvoice("Y".equals(rs.getString("MANUALINVOICE")));
		ih.setInvoiceRemark(rs.getString("INVOICEREMARK"));
		ih.setInternalRemark(rs.getString("INTERNALREMARK"));
		// Related rows are attached as id-only objects, and only when the foreign key is not NULL.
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
		// Open: something is left to pay, it is no statement and no statement bills it.
		return query("SELECT * FROM INVOICEHEADER WHERE CUSTOMER_ID = ? AND INVOICETYPE <> " + StatementGenerator.STATEMENT_TYPE
				+ " AND PAYTHISAMOUNT <> 0 AND STATEMENT_ID IS NULL ORDER BY INVOICENUMBER", customerID);
	}

	@Override
	public List<StatementAmountsDTO> getStatementOpenAmounts(long customerID) throws ServerArchipelException {
		try {
			// Only statements with something still to pay are returned. NSFAMOUNT and
			// FINANCECHARGEAMOUNT come along per statement, and NULL amounts read as 0.
			return new ArrayList<>(jdbcTemplate.query("SELECT INVOICEHEADER_ID, INVOICENUMBER, PAYTHISAMOUNT, NSFAMOUNT,"
					+ " FINANCECHARGEAMOUNT FROM INVOICEHEADER WHERE CUSTOMER_ID = ? AND INVOICETYPE = " + StatementGenerator.STATEMENT_TYPE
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
			// When several headers share the number, the one with the lowest INVOICEHEADER_ID is
			// returned.
			found = jdbcTemplate.query("SELECT IH.*, RS.ROUTE_ID FROM INVOICEHEADER IH LEFT JOIN ROUTESTOP RS"
					+ " ON RS.ROUTESTOP_ID = IH.ROUTESTOP_ID WHERE IH.INVOICENUMBER = ? ORDER BY IH.INVOICEHEADER_ID",
					(rs, i) -> {
						InvoiceHeader ih = newObject(rs);
						// ROUTECONTROL_ID and ROUTESTOP_ID come from IH.*, while ROUTE_ID comes
						// only from the joined stop. A route is therefore set only when the stop
						// row exists.
						ih.setRouteControl(new RouteControl(
								rs.getObject("ROUTECONTROL_ID") == null ? -1 : rs.getLong("ROUTECONTROL_ID")));
						ih.setRouteStop(new RouteStop(
								rs.getObject("ROUTESTOP_ID") == null ? -1 : rs.getLong("ROUTESTOP_ID")));
						if (rs.getObject("ROUTE_ID") != null) {
							ih.getRouteStop().setRoute(new Route(rs.getLong("ROUTE_ID")));
						}
						return ih;
					}, invoiceNumber);
		} catch (DataAccessException e) {
			throw wrap(e);
		}
		// A number with no header is an error rather than a null result.
		if (found.isEmpty()) {
			throw new ServerArchipelException("Invoice " + invoiceNumber + " not found");
		}
		return found.get(0);
	}

	@Override
	public void updateTaxStatusAndError(long invoiceHeaderID, int taxStatus, String errorText)
			throws ServerArchipelException {
		// TAXERROR keeps at most 4000 characters: a 5000-character text is cut to its first 4000,
		// and null stays null.
		update("UPDATE INVOICEHEADER SET TAXSTATUS = ?, TAXERROR = ? WHERE INVOICEHEADER_ID = ?", taxStatus,
				errorText == null || errorText.length() <= 4000 ? errorText : errorText.substring(0, 4000), invoiceHeaderID);
	}

	@Override
	public void loadInvoiceLines(InvoiceHeader invoiceHeader) throws ServerArchipelException {
		// Replaces the header's lines with a fresh read ordered by line id.
		invoiceHeader.setInvoiceLines(pdInvoiceLine.getInvoiceLines(invoiceHeader.getID()));
	}

	@Override
	public InvoiceHeader getInvoiceInfoForExport(InvoiceHeader invoiceHeader) throws ServerArchipelException {
		// A copy with its debtor (the customer when there is none) and the debtor's billing info.
		List<InvoiceHeader> found;
		try {
			// The inner join on COALESCE(DEBTOR_ID, CUSTOMER_ID) returns no row when the header is
			// missing or neither id names a customer, and that case becomes the exception below.
			found = jdbcTemplate.query("SELECT IH.*, C.CUSTOMER_ID AS DEBTOR, C.CUSTOMERNUMBER, C.NAME,"
					+ " B.CUSTOMERBILLINGINFO_ID, B.PROFILENUMBER, B.ATTACHINVOICECOPIES, B.SENDSTATEMENTBYEMAIL, B.MERGEPDF,"
					+ " B.STATEMENTCOPIES FROM INVOICEHEADER IH JOIN CUSTOMER C ON C.CUSTOMER_ID = COALESCE(IH.DEBTOR_ID,"
					+ " IH.CUSTOMER_ID) LEFT JOIN CUSTOMERBILLINGINFO B ON B.CUSTOMER_ID = C.CUSTOMER_ID"
					+ " WHERE IH.INVOICEHEADER_ID = ?", (rs, i) -> {
						InvoiceHeader ih = newObject(rs);
						Customer debtor = new Customer(rs.getLong("DEBTOR"));
						debtor.setNumber(rs.getLong("CUSTOMERNUMBER"));
						debtor.setName(rs.getString("NAME"));
						// Without a billing row the info has id -1, all Y/N flags false and
						// STATEMENTCOPIES 0.
						CustomerBillingInfo info = new CustomerBillingInfo(
								rs.getObject("CUSTOMERBILLINGINFO_ID") == null ? -1 : rs.getLong("CUSTOMERBILLINGINFO_ID"));
						info.setProfileNumber(rs.getString("PROFILENUMBER"));
						info.setAttachInvoiceCopies("Y".equals(rs.getString("ATTACHINVOICECOPIES")));
						info.setSendStatementByEMail("Y".equals(rs.getString("SENDSTATEMENTBYEMAIL")));
						info.setMergePDF("Y".equals(rs.getString("MERGEPDF")));
						info.setStatementCopies(rs.getInt("STATEMENTCOPIES"));
						debtor.setCustomerBillingInfo(info);
						// Set last, so this debtor, with number, name and billing info, is the one
						// the header keeps.
						ih.setDebtor(debtor);
						return ih;
					}, invoiceHeader.getID());
		} catch (DataAccessException e) {
			throw wrap(e);
		}
		if (found.isEmpty()) {
			throw new ServerArchipelException("Invoice " + invoiceHeader.getID() + " or its customer not found");
		}
		// Returns a new object; the argument is used only for its id.
		return found.get(0);
	}

	@Override
	public InvoiceHeader getStatementInfoForExport(long statementNumber) throws ServerArchipelException {
		// Matching both number and statement type means an ordinary invoice with the same number
		// is never returned.
		InvoiceHeader statement = queryOne("SELECT * FROM INVOICEHEADER WHERE INVOICENUMBER = ? AND INVOICETYPE = "
				+ StatementGenerator.STATEMENT_TYPE, statementNumber);
		if (statement == null) {
			throw new ServerArchipelException("Statement " + statementNumber + " not found");
		}
		// A second read by id attaches the debtor and billing info to the statement.
		return getInvoiceInfoForExport(statement);
	}

	@Override
	public Customer getCustomerInfoForPrint(InvoiceHeader invoiceHeader) throws ServerArchipelException {
		// The invoice's customer with its language, else its plant's; null when neither is found.
		try {
			// The plant join is LEFT, but LANGUAGE is an inner join on COALESCE of the customer's
			// and the plant's language. A customer with neither language therefore yields no row.
			List<Customer> found = jdbcTemplate.query("SELECT C.CUSTOMER_ID, C.CUSTOMERNUMBER, C.NAME, L.LANGUAGE_ID,"
					+ " L.CODE, L.TRANSLATEDESCRIPTION FROM INVOICEHEADER IH JOIN CUSTOMER C ON C.CUSTOMER_ID = IH.CUSTOMER_ID"
					+ " LEFT JOIN PLANT P ON P.PLANT_ID = C.PLANT_ID JOIN LANGUAGE L"
					+ " ON L.LANGUAGE_ID = COALESCE(C.LANGUAGE_ID, P.LANGUAGE_ID) WHERE IH.INVOICEHEADER_ID = ?", (rs, i) -> {
						Customer customer = new Customer(rs.getLong("CUSTOMER_ID"));
						customer.setNumber(rs.getLong("CUSTOMERNUMBER"));
						customer.setName(rs.getString("NAME"));
						Language language = new Language(rs.getLong("LANGUAGE_ID"));
						language.setCode(rs.getString("CODE"));
						// TRANSLATEDESCRIPTION is true only for the text Y.
						language.setTranslateDescription("Y".equals(rs.getString("TRANSLATEDESCRIPTION")));
						customer.setLanguage(language);
						return customer;
					}, invoiceHeader.getID());
			return found.isEmpty() ? null : found.get(0);
		} catch (DataAccessException e) {
			throw wrap(e);
		}
	}
}

/*
 * Answers billing queries straight from INVOICEHEADER and ARTRANSACTION through JdbcTemplate,
 * turning every DataAccessException into a ServerArchipelException with its message. Statements
 * are INVOICEHEADER rows of type StatementGenerator.STATEMENT_TYPE, and their invoices point to
 * them through STATEMENT_ID. The statement query returns those invoices loaded in full by
 * pdInvoiceHeader. The aging query leaves statements out and sums the rest into an
 * ARAgingControlDTO.
 */
package obvatia.bl.billing;

import java.sql.Date;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

@Service
public class BillingService {
	private JdbcTemplate jdbcTemplate;
	private IPDInvoiceHeader pdInvoiceHeader;

	/** An invoice ages from its due date, else from its invoice date. */
	public Date getARAgingDueDate(long invoiceHeaderId) throws ServerArchipelException {
		try {
			List<Date> dates = jdbcTemplate.queryForList("SELECT COALESCE(DUEDATE, INVOICEDATE) FROM INVOICEHEADER"
					+ " WHERE INVOICEHEADER_ID = ?", Date.class, invoiceHeaderId);
			// If the row exists but both dates are null, the list holds a null, and null is
			// returned rather than an exception.
			if (dates.isEmpty()) {
				throw new ServerArchipelException("Invoice " + invoiceHeaderId + " not found");
			}
			return dates.get(0);
		} catch (DataAccessException e) {
			throw new ServerArchipelException(e.getMessage());
		}
	}

	/**
	 * The invoices billed on the statements, with their debtors. A cut-off date (in milliseconds) at a
	 * statement's position leaves out that statement's invoices dated after it.
	 */
	public ArrayList<InvoiceHeader> getInvoicesToPrintForStatement(ArrayList<Long> statementNrs, List<Long> cutOffDates)
			throws ServerArchipelException {
		ArrayList<InvoiceHeader> invoices = new ArrayList<InvoiceHeader>();
		try {
			for (int i = 0; i < statementNrs.size(); i++) {
				// A null list, a shorter list or a null entry means no cut-off. Example: two
				// statements with one cut-off date apply it to the first statement only.
				Long cutOff = cutOffDates == null || i >= cutOffDates.size() ? null : cutOffDates.get(i);
				List<Object> params = new ArrayList<Object>();
				params.add(statementNrs.get(i));
				if (cutOff != null) {
					params.add(new Date(cutOff.longValue()));
				}
				// Parameters bind in order: statement number, then the cut-off date when present.
				// Invoices come in statement order, then by invoice number. A statement number
				// listed twice adds its invoices twice.
				List<Long> ids = jdbcTemplate.queryForList("SELECT I.INVOICEHEADER_ID FROM INVOICEHEADER I JOIN INVOICEHEADER S"
						+ " ON S.INVOICEHEADER_ID = I.STATEMENT_ID WHERE S.INVOICENUMBER = ? AND S.INVOICETYPE = "
						+ StatementGenerator.STATEMENT_TYPE + (cutOff == null ? "" : " AND I.INVOICEDATE <= ?")
						+ " ORDER BY I.INVOICENUMBER", Long.class, params.toArray());
				for (Long id : ids) {
					// Each id costs one more lookup to load the full invoice.
					invoices.add(pdInvoiceHeader.getInvoiceInfoForExport(new InvoiceHeader(id.longValue())));
				}
			}
		} catch (DataAccessException e) {
			throw new ServerArchipelException(e.getMessage());
		}
		return invoices;
	}

	/**
	 * Sums the open amounts of the invoices (statements left out) that the named filters select, by
	 * days past the aging due date: under 30 (or not yet due), 30, 60, 90 and 120 or more.
	 */
	public ARAgingControlDTO getFinancialAggingInformation(SelectionCriteria criteria) throws ServerArchipelException {
		StringBuilder sql = new StringBuilder("SELECT PAYTHISAMOUNT, COALESCE(DUEDATE, INVOICEDATE) AGINGDATE"
				+ " FROM INVOICEHEADER WHERE INVOICETYPE <> " + StatementGenerator.STATEMENT_TYPE);
		List<Object> params = new ArrayList<Object>();
		// Each filter adds one AND clause and its values in placeholder order. An unknown filter
		// throws before any query runs. With no filters, every non-statement invoice is summed.
		for (SelectionCriteria.Condition c : criteria.getConditions()) {
			if ("open".equals(c.getField())) {
				sql.append(" AND PAYTHISAMOUNT <> 0");
			} else if ("not_child_consolid".equals(c.getField())) {
				sql.append(" AND COALESCE(PARENTINVOICEHEADER_ID, 0) = 0");
			} else if ("customer".equals(c.getField())) {
				sql.append(" AND CUSTOMER_ID = ?");
				params.add(c.getValue());
			} else if ("debtorOrPayByCust".equals(c.getField())) {
				sql.append(" AND (DEBTOR_ID = ? OR CUSTOMER_ID = ?)");
				params.add(c.getValue());
				// Added twice because the clause has two placeholders for the same id.
				params.add(c.getValue());
			} else {
				throw new ServerArchipelException("Unknown aging filter " + c.getField());
			}
		}
		ARAgingControlDTO dto = new ARAgingControlDTO();
		LocalDate today = LocalDate.now();
		try {
			List<Object[]> rows = jdbcTemplate.query(sql.toString(),
					(rs, i) -> new Object[] { rs.getDouble("PAYTHISAMOUNT"), rs.getDate("AGINGDATE") }, params.toArray());
			for (Object[] row : rows) {
				// getDouble gives 0.0 for a null PAYTHISAMOUNT, so such rows add nothing.
				double amount = (Double) row[0];
				Date agingDate = (Date) row[1];
				// Counted from the aging date to today on the server clock. A future due date
				// gives a negative count and a null date gives 0, and both land in current.
				// Example: 45 days goes to amount30, exactly 60 goes to amount60, and 130 goes to
				// amount120.
				long days = agingDate == null ? 0 : ChronoUnit.DAYS.between(agingDate.toLocalDate(), today);
				if (days < 30) {
					dto.setAmountCurrent(dto.getAmountCurrent() + amount);
				} else if (days < 60) {
					dto.setAmount30(dto.getAmount30() + amount);
				} else if (days < 90) {
					dto.setAmount60(dto.getAmount60() + amount);
				} else if (days < 120) {
					dto.setAmount90(dto.getAmount90() + amount);
				} else {
					dto.setAmount120(dto.getAmount120() + amount);
				}
			}
		} catch (DataAccessException e) {
			throw new ServerArchipelException(e.getMessage());
		}
		return dto;
	}

	/**
	 * The customer's last collected payment, or null: for WMU the one entered last, for the others
	 * the one with the latest date.
	 */
	public ARTransaction getLastCollectedARTransaction(long customerId, boolean isWMU) throws ServerArchipelException {
		try {
			// Non-WMU orders by date, newest first, with undated payments last and the higher id
			// breaking ties. WMU orders by id only.
			List<ARTransaction> payments = jdbcTemplate.query("SELECT * FROM ARTRANSACTION WHERE CUSTOMER_ID = ?"
					+ " AND COLLECTED = 'Y' ORDER BY " + (isWMU ? "" : "ARTRANSACTIONDATE DESC NULLS LAST, ")
					+ "ARTRANSACTION_ID DESC", (rs, i) -> {
						ARTransaction payment = new ARTransaction(rs.getLong("ARTRANSACTION_ID"));
						payment.setAmount(rs.getDouble("AMOUNT"));
						payment.setRemitIdentification(rs.getString("REMITIDENTIFICATION"));
						payment.setArtransactionDate(rs.getDate("ARTRANSACTIONDATE"));
						return payment;
					}, customerId);
			// All collected payments of the customer are read, and only the first is kept.
			return payments.isEmpty() ? null : payments.get(0);
		} catch (DataAccessException e) {
			throw new ServerArchipelException(e.getMessage());
		}
	}
}

/*
 * Turns open receivables into finance charges and statements with plain SQL through the
 * JdbcTemplate. generateFinanceChargesOnTrans writes FINANCECHARGE rows from overdue invoice sums.
 * The two public statement methods differ only in their transaction annotation and both call
 * generateStatements, which totals each customer's open invoices and unbilled charges, inserts a
 * statement header and stamps its id on those rows. A charge goes on the first statement run whose
 * cut-off date is on or after its own, so charges must be generated before statements for the same
 * date to land on that statement.
 */
package obvatia.bl.billing;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;
import org.springframework.stereotype.Service;

import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ProxyCallbackProgressListenerWithLogger;

/**
 * Generates the finance charges and the statements of a business unit. A statement is an invoice
 * header of type STATEMENT_TYPE; the open invoices and finance charges it bills get its id in
 * STATEMENT_ID, so each goes on one statement only.
 */
@Service
@Scope("prototype")
public class StatementGenerator {
	/**
	 * Both the open-invoice filter and the overdue query exclude this type, so a statement never
	 * bills or charges on another statement.
	 */
	public static final int STATEMENT_TYPE = 2;

	/**
	 * One WHERE tail serves both the sum and the stamping update, so the rows stamped are the rows
	 * totalled. Parameters in order: customer id, business unit id, cut-off date. COALESCE bills
	 * an invoice to its debtor when set, else its customer; negative PAYTHISAMOUNT values
	 * (credits) are included.
	 */
	private static final String OPEN_INVOICES = " WHERE COALESCE(DEBTOR_ID, CUSTOMER_ID) = ?"
			+ " AND BUSINESSUNIT_ID = ? AND INVOICEDATE <= ? AND INVOICETYPE <> " + STATEMENT_TYPE
			+ " AND PAYTHISAMOUNT <> 0 AND STATEMENT_ID IS NULL";
	/**
	 * Same parameter order as OPEN_INVOICES; a charge's CUSTOMER_ID already holds the
	 * debtor-or-customer id from the overdue query.
	 */
	private static final String OPEN_CHARGES = " WHERE CUSTOMER_ID = ? AND BUSINESSUNIT_ID = ?"
			+ " AND CUTOFFDATE <= ? AND STATEMENT_ID IS NULL";

	private JdbcTemplate jdbcTemplate;
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

	/**
	 * For each business unit, charges each debtor FINANCECHARGERATE percent of the open amount of its
	 * invoices due before the cut-off date, once per cut-off date.
	 */
	@AbsTransactional(doCommit = true)
	public void generateFinanceChargesOnTrans(ProxyCallbackProgressListenerWithLogger proxyPL, Date cutOffDate,
			List<BusinessUnit> businessUnits) throws ServerArchipelException {
		// Covers both a bad rate setting and database errors for every business unit in the list.
		try {
			for (BusinessUnit bu : businessUnits) {
				// The rate comes from the setting of each business unit's plant; trim makes a
				// blank setting count as empty.
				String setting = systemSettingsAndModulesMgr.getStringSettingValue(bu.getPlant().getID(),
						"FINANCECHARGERATE").trim();
				// Empty means rate 0; a non-numeric value throws NumberFormatException, which ends
				// the loop over all remaining business units.
				BigDecimal rate = setting.isEmpty() ? BigDecimal.ZERO : new BigDecimal(setting);
				if (rate.signum() <= 0) {
					proxyPL.setMessage("No finance charges for business unit " + bu.getCode() + ": no FINANCECHARGERATE");
					continue;
				}
				// Net open amount per debtor-or-customer over non-statement invoices due strictly
				// before the cut-off date, including invoices already on a statement. NOT EXISTS
				// skips customers already charged in this unit for this exact cut-off date, so a
				// rerun adds no second charge. HAVING drops customers whose credits equal or
				// exceed their debts.
				List<Map<String, Object>> overdue = jdbcTemplate.queryForList("SELECT C.CUSTOMER_ID, C.CUSTOMERNUMBER,"
						+ " SUM(I.PAYTHISAMOUNT) OVERDUE FROM INVOICEHEADER I JOIN CUSTOMER C"
						+ " ON C.CUSTOMER_ID = COALESCE(I.DEBTOR_ID, I.CUSTOMER_ID) WHERE I.BUSINESSUNIT_ID = ?"
						+ " AND I.INVOICETYPE <> " + STATEMENT_TYPE + " AND I.PAYTHISAMOUNT <> 0 AND I.DUEDATE < ?"
						+ " AND NOT EXISTS (SELECT 1 FROM FINANCECHARGE F WHERE F.CUSTOMER_ID = C.CUSTOMER_ID"
						+ " AND F.BUSINESSUNIT_ID = I.BUSINESSUNIT_ID AND F.CUTOFFDATE = ?)"
						+ " GROUP BY C.CUSTOMER_ID, C.CUSTOMERNUMBER HAVING SUM(I.PAYTHISAMOUNT) > 0 ORDER BY C.CUSTOMERNUMBER",
						bu.getID(), cutOffDate, cutOffDate);
				for (Map<String, Object> row : overdue) {
					// The cast requires the database to return the SUM as BigDecimal.
					BigDecimal overdueAmount = (BigDecimal) row.get("OVERDUE");
					// Rate is a percent rounded half-up to cents, e.g. 1234.56 at 1.5 gives
					// 1851.84 / 100 = 18.5184, so 18.52.
					BigDecimal amount = overdueAmount.multiply(rate).divide(BigDecimal.valueOf(100), 2,
							RoundingMode.HALF_UP);
					// Tiny amounts round to zero, e.g. 0.30 at 1.5 gives 0.0045, so 0.00; no row
					// is written and the customer stays chargeable for the same cut-off date.
					if (amount.signum() == 0) {
						continue;
					}
					// Inserted without STATEMENT_ID so the next statement run picks it up.
					jdbcTemplate.update("INSERT INTO FINANCECHARGE (CUSTOMER_ID, BUSINESSUNIT_ID, CUTOFFDATE,"
							+ " OVERDUEAMOUNT, RATE, AMOUNT) VALUES (?, ?, ?, ?, ?, ?)", row.get("CUSTOMER_ID"), bu.getID(),
							cutOffDate, overdueAmount, rate, amount);
					proxyPL.setMessage("Finance charge " + amount + " (" + rate + "% of " + overdueAmount
							+ ") for customer " + row.get("CUSTOMERNUMBER") + ", business unit " + bu.getCode());
				}
			}
		} catch (DataAccessException | NumberFormatException e) {
			// Only the message is carried over, not the cause.
			throw new ServerArchipelException(e.getMessage());
		}
	}

	/**
	 * Requests REQUIRES_NEW propagation, unlike generateStatementsOnTrans; the work is the same
	 * generateStatements call.
	 */
	@AbsTransactional(propagation = AbsPropagation.REQUIRES_NEW, doCommit = true)
	public void generateStatementsOnDifferentTransaction(ProxyCallbackProgressListenerWithLogger proxyPL, int sortOn,
			Date cutOffDate, Date statementDate, long minCustNo, long maxCustNo, long frequencyID, boolean includeZeroAmount,
			String minChainCode, String maxChainCode, long layoutID, long defaultBUId, int calledFromProcess)
			throws ServerArchipelException {
		generateStatements(proxyPL, cutOffDate, statementDate, minCustNo, maxCustNo, frequencyID, includeZeroAmount,
				defaultBUId);
	}

	/**
	 * Same statement run under the annotation's default propagation.
	 */
	@AbsTransactional(doCommit = true)
	public void generateStatementsOnTrans(ProxyCallbackProgressListenerWithLogger proxyPL, int sortOn,
			Date cutOffDate, Date statementDate, long minCustNo, long maxCustNo, long frequencyID, boolean includeZeroAmount,
			String minChainCode, String maxChainCode, long layoutID, long defaultBUId, int calledFromProcess)
			throws ServerArchipelException {
		generateStatements(proxyPL, cutOffDate, statementDate, minCustNo, maxCustNo, frequencyID, includeZeroAmount,
				defaultBUId);
	}

	/**
	 * One statement per customer on the frequency and in the number range whose open items in the
	 * business unit up to the cut-off date do not sum to zero (unless zero amounts are included).
	 */
	private void generateStatements(ProxyCallbackProgressListenerWithLogger proxyPL, Date cutOffDate,
			Date statementDate, long minCustNo, long maxCustNo, long frequencyID, boolean includeZeroAmount,
			long defaultBUId) throws ServerArchipelException {
		// A positive defaultBUId wins; otherwise the current session's business unit is used, so a
		// caller without a session must pass one.
		long buID = defaultBUId > 0 ? defaultBUId : ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit().getID();
		int count = 0;
		try {
			// BETWEEN is inclusive at both ends of the customer number range.
			List<Map<String, Object>> customers = jdbcTemplate.queryForList("SELECT CUSTOMER_ID, CUSTOMERNUMBER"
					+ " FROM CUSTOMER WHERE INVOICEFREQUENCY_ID = ? AND CUSTOMERNUMBER BETWEEN ? AND ?"
					+ " ORDER BY CUSTOMERNUMBER", frequencyID, minCustNo, maxCustNo);
			for (Map<String, Object> customer : customers) {
				Object customerID = customer.get("CUSTOMER_ID");
				Map<String, Object> invoices = jdbcTemplate.queryForMap(
						"SELECT COUNT(*) N, COALESCE(SUM(PAYTHISAMOUNT), 0.00) AMOUNT FROM INVOICEHEADER" + OPEN_INVOICES, customerID, buID,
						cutOffDate);
				Map<String, Object> charges = jdbcTemplate.queryForMap(
						"SELECT COUNT(*) N, COALESCE(SUM(AMOUNT), 0.00) AMOUNT FROM FINANCECHARGE" + OPEN_CHARGES, customerID, buID,
						cutOffDate);
				// Customers with no open items at all are skipped even when includeZeroAmount is
				// set; that flag only keeps customers whose items net to zero, such as 50.00 and
				// -50.00.
				if (((Number) invoices.get("N")).longValue() + ((Number) charges.get("N")).longValue() == 0) {
					continue;
				}
				BigDecimal chargeAmount = (BigDecimal) charges.get("AMOUNT");
				// E.g. open invoices of 200.00 plus a charge of 3.00 give 203.00, stored as both
				// TOTALAMOUNT and PAYTHISAMOUNT.
				BigDecimal total = ((BigDecimal) invoices.get("AMOUNT")).add(chargeAmount);
				if (total.signum() == 0 && !includeZeroAmount) {
					continue;
				}
				// Next number is the highest invoice number in the whole table plus one, or 1 on
				// an empty table.
				long number = jdbcTemplate.queryForObject("SELECT COALESCE(MAX(INVOICENUMBER), 0) + 1 FROM INVOICEHEADER",
						Long.class);
				Map<String, Object> columns = new HashMap<>();
				columns.put("INVOICENUMBER", number);
				columns.put("INVOICETYPE", STATEMENT_TYPE);
				columns.put("INVOICEDATE", statementDate);
				columns.put("CUSTOMER_ID", customerID);
				// The statement's own header would match OPEN_INVOICES by debtor, but its
				// INVOICETYPE keeps it out.
				columns.put("DEBTOR_ID", customerID);
				columns.put("BUSINESSUNIT_ID", buID);
				columns.put("INVOICEFREQUENCY_ID", frequencyID);
				columns.put("TOTALAMOUNT", total);
				columns.put("PAYTHISAMOUNT", total);
				columns.put("FINANCECHARGEAMOUNT", chargeAmount);
				// The generated INVOICEHEADER_ID becomes the statement id stamped on the billed
				// rows below.
				long statementID = new SimpleJdbcInsert(jdbcTemplate).withTableName("INVOICEHEADER")
						.usingColumns(columns.keySet().toArray(new String[0])).usingGeneratedKeyColumns("INVOICEHEADER_ID")
						.executeAndReturnKey(columns).longValue();
				// Runs after the insert with the same filter and parameters as the sums, so
				// stamped rows leave every later run's open-item filters.
				jdbcTemplate.update("UPDATE INVOICEHEADER SET STATEMENT_ID = ?" + OPEN_INVOICES, statementID,
						customerID, buID, cutOffDate);
				jdbcTemplate.update("UPDATE FINANCECHARGE SET STATEMENT_ID = ?" + OPEN_CHARGES, statementID,
						customerID, buID, cutOffDate);
				// Reports the statement number, not the header id, to the callback object.
				proxyPL.getCallbackObject().addProcessedObject(number);
				proxyPL.setMessage("Statement " + number + " for customer " + customer.get("CUSTOMERNUMBER") + ": " + total);
				count++;
			}
		} catch (DataAccessException e) {
			throw new ServerArchipelException(e.getMessage());
		}
		// Reached only when the loop finished; an exception skips this summary.
		proxyPL.setMessage(count + " statement(s) generated");
	}
}

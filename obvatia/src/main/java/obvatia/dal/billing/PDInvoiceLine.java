/*
 * Maps INVOICELINE rows to InvoiceLine objects and manages an invoice's tax lines. It reads all
 * lines, deletes only tax lines, inserts a tax line and sets a line's turnover group.
 */
package obvatia.dal.billing;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Map;

import obvatia.bl.billing.InvoiceLine;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;
import org.springframework.stereotype.Repository;

/** Invoice lines; ISTAXLINE 'Y' marks the line that holds the invoice's tax. */
@Repository
public class PDInvoiceLine extends PersistenceDelegate<InvoiceLine> implements IPDInvoiceLine {
	public PDInvoiceLine() {
		super("INVOICELINE", InvoiceLine::new);
	}

	@Override
	protected void mapRow(ResultSet rs, InvoiceLine line) throws SQLException {
		super.mapRow(rs, line);
		line.setAmount(rs.getDouble("AMOUNT"));
		// Anything other than Y, NULL included, marks an ordinary line; a NULL TURNOVERGROUP_ID
		// reads as 0.
		line.setTaxLine("Y".equals(rs.getString("ISTAXLINE")));
		line.setTurnoverGroupID(rs.getLong("TURNOVERGROUP_ID"));
	}

	@Override
	public void deleteTaxLinesForInvoiceHeader(long invoiceHeaderID) throws ServerArchipelException {
		update("DELETE FROM INVOICELINE WHERE INVOICEHEADER_ID = ? AND ISTAXLINE = 'Y'", invoiceHeaderID);
	}

	@Override
	public ArrayList<InvoiceLine> getInvoiceLines(long invoiceHeaderID) throws ServerArchipelException {
		// Copied into an ArrayList because the interface returns that concrete type.
		return new ArrayList<>(query("SELECT * FROM INVOICELINE WHERE INVOICEHEADER_ID = ? ORDER BY INVOICELINE_ID",
				invoiceHeaderID));
	}

	@Override
	public InvoiceLine createTaxLine(long invoiceHeaderID, double amount) throws ServerArchipelException {
		try {
			// Inserts only the three named columns and reads back the generated key from the base
			// class's id column. A new SimpleJdbcInsert is built on every call.
			InvoiceLine line = new InvoiceLine(new SimpleJdbcInsert(jdbcTemplate).withTableName(table)
					.usingColumns("INVOICEHEADER_ID", "AMOUNT", "ISTAXLINE").usingGeneratedKeyColumns(idColumn())
					.executeAndReturnKey(Map.of("INVOICEHEADER_ID", invoiceHeaderID, "AMOUNT", amount, "ISTAXLINE", "Y"))
					.longValue());
			// The returned line holds only id, amount and tax flag; other fields, such as the
			// turnover group, are left unset.
			line.setAmount(amount);
			line.setTaxLine(true);
			return line;
		} catch (DataAccessException e) {
			throw wrap(e);
		}
	}

	@Override
	public void updateTurnoverGroup(long invoiceLineID, long turnoverGroupID) throws ServerArchipelException {
		update("UPDATE INVOICELINE SET TURNOVERGROUP_ID = ? WHERE INVOICELINE_ID = ?", turnoverGroupID, invoiceLineID);
	}
}

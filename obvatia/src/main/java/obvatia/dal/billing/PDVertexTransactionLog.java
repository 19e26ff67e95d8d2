/*
 * Maps VERTEXTRANSACTIONLOG rows to VertexTransactionLog objects through the shared persistence
 * base. Only the row mapping is added here; all queries come from the base class.
 */
package obvatia.dal.billing;

import java.sql.ResultSet;
import java.sql.SQLException;

import obvatia.bl.billing.VertexTransactionLog;
import obvatia.dal.PersistenceDelegate;

import org.springframework.stereotype.Repository;

/** The answer lines of a Vertex batch: one per invoice line (DOCUMENTNUMBER = invoice number) with its tax. */
@Repository
public class PDVertexTransactionLog extends PersistenceDelegate<VertexTransactionLog> implements IPDVertexTransactionLog {
	public PDVertexTransactionLog() {
		super("VERTEXTRANSACTIONLOG", VertexTransactionLog::new);
	}

	@Override
	protected void mapRow(ResultSet rs, VertexTransactionLog vtl) throws SQLException {
		// The numeric getters return 0 for NULL columns. A line without an invoice line therefore
		// gets id 0, and one without tax gets 0.0. The document number stays a string.
		super.mapRow(rs, vtl);
		vtl.setDocumentNumber(rs.getString("DOCUMENTNUMBER"));
		vtl.setErrorText(rs.getString("ERRORTEXT"));
		vtl.setStatus(rs.getInt("STATUS"));
		vtl.setBatchType(rs.getInt("BATCHTYPE"));
		vtl.setTaxAreaID(rs.getString("TAXAREAID"));
		vtl.setInvoiceLineID(rs.getLong("INVOICELINE_ID"));
		vtl.setTaxAmount(rs.getDouble("TAXAMOUNT"));
	}
}

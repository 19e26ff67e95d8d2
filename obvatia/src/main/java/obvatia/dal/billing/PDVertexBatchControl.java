package obvatia.dal.billing;

import java.sql.ResultSet;
import java.sql.SQLException;

import obvatia.bl.billing.VertexBatchControl;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ResourceBusyException;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.dao.DataAccessException;
import org.springframework.dao.PessimisticLockingFailureException;
import org.springframework.stereotype.Repository;

/**
 * The batches of the Vertex batch interface. BATCHSTATUS 3 = complete, 4 = failed, 7 = processed;
 * DISTRIBUTIONBATCH 'Y' for a distribution batch, 'N' for a quotation batch.
 */
@Repository
public class PDVertexBatchControl extends PersistenceDelegate<VertexBatchControl> implements IPDVertexBatchControl {
	public PDVertexBatchControl() {
		super("VERTEXBATCHCONTROL", VertexBatchControl::new);
	}

	@Override
	protected void mapRow(ResultSet rs, VertexBatchControl vbc) throws SQLException {
		super.mapRow(rs, vbc);
		vbc.setBatchID(rs.getLong("BATCHID"));
		vbc.setBatchStatus(rs.getInt("BATCHSTATUS"));
		vbc.setDistributionBatch("Y".equals(rs.getString("DISTRIBUTIONBATCH")));
	}

	/** The invoices of the batch are those whose numbers are the document numbers of its log lines. */
	@Override
	public void updateInvoiceHeaderTaxStatusToFailed(VertexBatchControl vbc, String taxStatus)
			throws ServerArchipelException {
		update("UPDATE INVOICEHEADER SET TAXSTATUS = ? WHERE CAST(INVOICENUMBER AS VARCHAR(50)) IN"
				+ " (SELECT DOCUMENTNUMBER FROM VERTEXTRANSACTIONLOG WHERE BATCHID = ?)", Integer.parseInt(taxStatus),
				vbc.getBatchID());
	}

	@Override
	public void updateVertexBatchControlStatus(long batchID, int batchStatus) throws ServerArchipelException {
		update("UPDATE VERTEXBATCHCONTROL SET BATCHSTATUS = ? WHERE BATCHID = ?", batchStatus, batchID);
	}

	/** Locks the batch's row until the transaction ends and reads it again; a row locked by another transaction is busy. */
	@Override
	public void lockAndGetUpdateInfo(VertexBatchControl vbc) throws ResourceBusyException, ServerArchipelException {
		try {
			int found = jdbcTemplate.query("SELECT * FROM VERTEXBATCHCONTROL WHERE BATCHID = ? FOR UPDATE NOWAIT", rs -> {
				int n = 0;
				while (rs.next()) {
					mapRow(rs, vbc);
					n++;
				}
				return n;
			}, vbc.getBatchID());
			if (found == 0) {
				throw new ServerArchipelException("Vertex batch " + vbc.getBatchID() + " not found");
			}
		} catch (PessimisticLockingFailureException e) {
			throw new ResourceBusyException("Vertex batch " + vbc.getBatchID() + " is locked",
					e.getMostSpecificCause().getMessage());
		} catch (DataAccessException e) {
			throw wrap(e);
		}
	}

	@Override
	public int getBatchStatus(long batchID) throws ServerArchipelException {
		VertexBatchControl vbc = queryOne("SELECT * FROM VERTEXBATCHCONTROL WHERE BATCHID = ?", batchID);
		if (vbc == null) {
			throw new ServerArchipelException("Vertex batch " + batchID + " not found");
		}
		return vbc.getBatchStatus();
	}
}

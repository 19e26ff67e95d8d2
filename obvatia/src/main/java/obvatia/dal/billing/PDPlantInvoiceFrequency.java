/*
 * Reads invoice frequencies from INVOICEFREQUENCY through the shared PersistenceDelegate base,
 * which gets the table name and a factory for new InvoiceFrequency objects. mapRow adds the
 * frequency number to the base mapping. The statement lookup joins the plant's linked frequencies
 * and narrows them to one frequency type and the fixed statement number.
 */
package obvatia.dal.billing;

import java.sql.ResultSet;
import java.sql.SQLException;

import obvatia.bl.billing.InvoiceFrequency;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

@Repository
public class PDPlantInvoiceFrequency extends PersistenceDelegate<InvoiceFrequency> implements IPDPlantInvoiceFrequency {
	/** The number of the monthly frequency on which statements are generated. */
	private static final int STATEMENT_FREQUENCY_NUMBER = 110;

	public PDPlantInvoiceFrequency() {
		super("INVOICEFREQUENCY", InvoiceFrequency::new);
	}

	@Override
	protected void mapRow(ResultSet rs, InvoiceFrequency frequency) throws SQLException {
		// The base mapping runs first, and the frequency number is then set on the same object.
		super.mapRow(rs, frequency);
		frequency.setInvoiceFrequencyNumber(rs.getInt("INVOICEFREQUENCYNUMBER"));
	}

	@Override
	public InvoiceFrequency getMonthlyInvoiceFrequencyForStatementGenerationProcess(long plantID, int frequencyType)
			throws ServerArchipelException {
		// The bind values follow the placeholder order: plant id, frequency type, then the
		// statement number. ORDER BY on the id fixes the row order when a plant is linked to
		// several matching frequencies.
		return queryOne("SELECT F.* FROM INVOICEFREQUENCY F JOIN PLANTINVOICEFREQUENCY PF"
				+ " ON PF.INVOICEFREQUENCY_ID = F.INVOICEFREQUENCY_ID WHERE PF.PLANT_ID = ? AND F.FREQUENCYTYPE = ?"
				+ " AND F.INVOICEFREQUENCYNUMBER = ? ORDER BY F.INVOICEFREQUENCY_ID", plantID, frequencyType,
				STATEMENT_FREQUENCY_NUMBER);
	}
}

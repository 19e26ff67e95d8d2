/*
 * Contract with one lookup: a plant's invoice frequency of the given frequency type, for the
 * statement generation process.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.InvoiceFrequency;
import obvatia.exceptions.ServerArchipelException;

public interface IPDPlantInvoiceFrequency {
	InvoiceFrequency getMonthlyInvoiceFrequencyForStatementGenerationProcess(long plantID, int frequencyType)
			throws ServerArchipelException;
}

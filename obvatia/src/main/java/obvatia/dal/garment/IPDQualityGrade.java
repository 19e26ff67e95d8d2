/*
 * Persistence contract for quality grades. It adds nothing to the generic delegate's operations.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.QualityGrade;
import obvatia.dal.IPersistenceDelegate;

public interface IPDQualityGrade extends IPersistenceDelegate<QualityGrade> {
}

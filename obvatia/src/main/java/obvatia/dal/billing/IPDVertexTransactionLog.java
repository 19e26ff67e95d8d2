/*
 * Persistence contract for VertexTransactionLog that adds nothing to IPersistenceDelegate.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.VertexTransactionLog;
import obvatia.dal.IPersistenceDelegate;

public interface IPDVertexTransactionLog extends IPersistenceDelegate<VertexTransactionLog> {
}

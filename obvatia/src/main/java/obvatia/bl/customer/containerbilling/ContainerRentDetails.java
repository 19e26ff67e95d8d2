/*
 * Persistent container rent detail record with nothing beyond PersistentObject.
 */
package obvatia.bl.customer.containerbilling;

import obvatia.bl.PersistentObject;

public class ContainerRentDetails extends PersistentObject {
}

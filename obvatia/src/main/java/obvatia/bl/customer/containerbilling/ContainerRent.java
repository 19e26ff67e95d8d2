/*
 * Persistent container rent record with nothing beyond what PersistentObject holds.
 */
package obvatia.bl.customer.containerbilling;

import obvatia.bl.PersistentObject;

public class ContainerRent extends PersistentObject {
}

/*
 * The two propagation choices an AbsTransactional method can declare, with REQUIRED as the
 * default.
 */
package obvatia.dal;

public enum AbsPropagation {
	REQUIRED, REQUIRES_NEW
}

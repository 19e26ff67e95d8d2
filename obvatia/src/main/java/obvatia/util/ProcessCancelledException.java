/*
 * An unchecked exception type with no fields or message of its own.
 */
package obvatia.util;

public class ProcessCancelledException extends RuntimeException {
}

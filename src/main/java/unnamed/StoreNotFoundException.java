/*
 * Checked exception that declares no members beyond those of Exception.
 */
package unnamed;

public class StoreNotFoundException extends Exception {
}

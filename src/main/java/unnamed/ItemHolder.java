/*
 * Mutable holder for one sync object; the controller passed in is not stored.
 */
package unnamed;

final class ItemHolder {
	public SyncObject syncObject;

	ItemHolder(SyncController syncController) {}
}

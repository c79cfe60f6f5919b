/*
 * Declares lookup of a Folder by a numeric mailbox id.
 */
package unnamed;

public interface Store {
    Folder lookup(long mailboxId);
}

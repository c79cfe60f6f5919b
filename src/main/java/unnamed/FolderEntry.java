package unnamed;

import java.util.Vector;

/**
 * A row of an account's folder list: the inbox of the account, or the outbox, sent or drafts folder.
 */
final class FolderEntry {
	String name;
	/** 1 inbox, 2 outbox, 3 sent, 4 drafts. */
	int folderType;
	/** Account type of an inbox row, -1 for the other folders. */
	int accountType;
	int unreadCount;

	FolderEntry(String name, int folderType, int accountType, int unreadCount) {
		this.name = name;
		this.folderType = folderType;
		this.accountType = accountType;
		this.unreadCount = unreadCount;
	}

	/** The inbox of the current account, with its unread count. */
	FolderEntry(Account account) {
		this(account.name, 1, account.type, 0);
		Vector messages = AccountManager.getInstance().getMessagesOfType(1);
		for (int i = 0; i < messages.size(); i++) {
			if ((((MailEntry) messages.elementAt(i)).key.flags & 2) == 0) {
				unreadCount++;
			}
		}
	}
}

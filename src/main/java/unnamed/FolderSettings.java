package unnamed;

/**
 * Sync rules of one folder of an account (Account.folderSettings: 1 inbox, 2 attachments).
 */
public final class FolderSettings {
	/** Days back to fetch mail from. */
	public int fetchFrom = 1;
	public int inboxFilter;
	/** Largest attachment to fetch, KB. */
	public int attachmentMaxSize;
	/** Body length kept, bytes. */
	public int truncateAfter = 50 << 10;
	/** 0 mobile only, 1 mobile and PC. */
	public int deletePolicy;
	/** Days after which mail is cleaned up. */
	public int cleanupOlderThan = 1;
	/** Mails kept at most. */
	public int keepLast = 30;
}

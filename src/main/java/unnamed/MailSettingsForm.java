package unnamed;

/**
 * Binder of the inbox sync rules (MainController.showSyncSettings); MailSettingsListener applies each field.
 */
final class MailSettingsForm extends FieldBinder {
	private final MainController owner;
	private final FolderSettings settings;
	private final int[] fetch;
	private final int[] truncate;
	private final int[] cleanup;
	private final int[] keep;
	private final Account account;

	MailSettingsForm(MainController m, ListView list, FolderSettings settings, int[] fetch, int[] truncate, int[] cleanup, int[] keep, Account a) {
		super(list);
		owner = m;
		this.settings = settings;
		this.fetch = fetch;
		this.truncate = truncate;
		this.cleanup = cleanup;
		this.keep = keep;
		account = a;
	}

	Object listenerOf(FormField field) {
		return new MailSettingsListener(this, field);
	}

	static FolderSettings settings(MailSettingsForm b) {
		return b.settings;
	}

	static int[] fetchOptions(MailSettingsForm b) {
		return b.fetch;
	}

	static int[] truncateOptions(MailSettingsForm b) {
		return b.truncate;
	}

	static int[] cleanupOptions(MailSettingsForm b) {
		return b.cleanup;
	}

	static int[] keepOptions(MailSettingsForm b) {
		return b.keep;
	}

	static Account accountOf(MailSettingsForm b) {
		return b.account;
	}

	static MainController ownerOf(MailSettingsForm b) {
		return b.owner;
	}
}

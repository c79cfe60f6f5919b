/*
 * Keeps the folder settings, size choices, account and owner for the attachment size list;
 * listenerOf gives each field an AttachmentSizeListener, which reads this state through the static
 * getters.
 */
package unnamed;

/**
 * Binder of the attachment size rule (MainController.showAttachmentSize); AttachmentSizeListener applies it.
 */
final class AttachmentSettingsForm extends FieldBinder {
	private final MainController owner;
	private final FolderSettings settings;
	private final int[] sizes;
	private final Account account;

	AttachmentSettingsForm(MainController m, ListView list, FolderSettings settings, int[] sizes, Account a) {
		super(list);
		owner = m;
		this.settings = settings;
		this.sizes = sizes;
		account = a;
	}

	/**
	 * Each call builds a fresh listener bound to this binder and field.
	 */
	Object listenerOf(FormField field) {
		return new AttachmentSizeListener(this, field);
	}

	static FolderSettings settings(AttachmentSettingsForm b) {
		return b.settings;
	}

	static int[] sizeOptions(AttachmentSettingsForm b) {
		return b.sizes;
	}

	static Account accountOf(AttachmentSettingsForm b) {
		return b.account;
	}

	static MainController ownerOf(AttachmentSettingsForm b) {
		return b.owner;
	}
}

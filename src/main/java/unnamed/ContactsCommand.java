package unnamed;

/**
 * Opens the contact picker (the friends list for a Facebook account) for the To field of the
 * composer, starting a new mail first when none is open.
 */
final class ContactsCommand extends NotificationBase {
	private final MainController owner;

	ContactsCommand(MainController owner, Object source) {
		super(source);
		this.owner = owner;
	}

	public final CommandItem getCommand() {
		if (!(owner.currentScreen instanceof MailComposer)) {
			owner.onCommand(new NotificationBase(Constants.CMD_COMPOSE));
		}
		MailComposer composer = (MailComposer) owner.currentScreen;
		ContactSearch.query = null;
		if (com.miravio.utils.AppFlags.facebookMode) {
			new ContactPicker(" My Friends", new CommandItem[]{Constants.selectContactCommand},
					AccountManager.getInstance().getContactNames(), "", composer.toField, composer).show();
		} else {
			new ContactPicker("Contacts", new CommandItem[]{Constants.selectContactCommand, Constants.newContactCommand},
					com.miravio.utils.ContactStore.getNonFacebookContacts(), "", composer.toField, composer).show();
		}
		return Constants.emptyItem;
	}
}

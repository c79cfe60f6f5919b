package unnamed;

/**
 * Binder of the push settings: applies the edited fields to the current account, saves it and shows the screen again.
 */
final class PushBinder extends FieldBinder implements ChangeListener {
	private final MainController owner;
	private final FormField delay;
	private final int[] delays;
	private final FormField from;
	private final FormField to;
	private final FormField pushFolder;
	private final FormField activeDays;

	PushBinder(MainController owner, ListView list, FormField delay, int[] delays, FormField from, FormField to, FormField pushFolder, FormField activeDays) {
		super(list);
		this.owner = owner;
		this.delay = delay;
		this.delays = delays;
		this.from = from;
		this.to = to;
		this.pushFolder = pushFolder;
		this.activeDays = activeDays;
	}

	Object listenerOf(FormField field) {
		return this;
	}

	public final void onValueChanged(NotificationBase e) {
		Account a = AccountManager.getInstance().getCurrentAccount();
		a.activeDays = 0;
		for (int i = 0; i < activeDays.values.length; i++) {
			a.activeDays |= 1 << activeDays.values[i];
		}
		a.powerSaving = delays[delay.values[0]];
		// options inbox, drafts, outbox, sent are folders 1, 4, 2, 3
		int[] folders = {1, 4, 2, 3};
		for (int i = 0; i < folders.length; i++) {
			a.pushFolders[folders[i]] = 0;
		}
		for (int i = 0; i < pushFolder.values.length; i++) {
			a.pushFolders[folders[pushFolder.values[i]]] = 1;
		}
		a.activeFrom = from.number;
		a.activeTo = to.number;
		AccountManager.saveAccount(a);
		owner.showPushSettings();
	}
}

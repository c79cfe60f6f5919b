package unnamed;

/**
 * Binder of the general settings (signature Default/Private) and handler of their screen: choosing the value
 * offers Preview (default) or Edit (private) and Done, which PropertyListener carries out.
 */
final class Controller extends FieldBinder implements ChangeListener {
	private final MainController owner;
	private final FormField field;

	Controller(MainController owner, ListView list) {
		super(list);
		this.owner = owner;
		field = (FormField) list.getModel().getItem(0);
		owner.currentScreen.setHandler(this);
	}

	Object listenerOf(FormField field) {
		return this;
	}

	public final void actionPerformed(NotificationBase e) {
		CommandItem c = e.getCommand();
		if (c == Constants.CMD_SIGNATURE_DONE || c == Constants.CMD_EDIT_SIGNATURE || c == Constants.CMD_EDIT_SIGNATURE_OFFLINE) {
			new PropertyListener(this, field).actionPerformed(e);
		} else if (c != null) {
			owner.onCommand(e);
		} else {
			super.actionPerformed(e);
		}
	}

	public final void onValueChanged(NotificationBase e) {
		NetworkState.signatureChoice = MainController.signatureState = field.values[0];
		MainController.refreshSignatureView();
	}

	static MainController getMainController(Controller b) {
		return b.owner;
	}
}

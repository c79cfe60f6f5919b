/*
 * A menu command that hands each trigger straight to its owning editor's executeAction.
 */
package unnamed;

final class ActionCommand extends CommandItem {
	private final TextEditor owner;

	ActionCommand(TextEditor owner, String label) {
		super(label);
		this.owner = owner;
	}

	public final void actionPerformed(NotificationBase evt) {
		owner.executeAction();
	}
}

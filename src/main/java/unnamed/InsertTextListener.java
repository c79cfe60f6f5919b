/*
 * Inserts a pressed button's text into the owning editor at its cursor, then advances the cursor
 * and repaints the current mailbox.
 */
package unnamed;

final class InsertTextListener implements ItemListener {
	private final TextEditor owner;

	InsertTextListener(TextEditor owner) {
		this.owner = owner;
	}

	public final void onCommand(NotificationBase evt) {
		Button source = (Button) evt.getSource();
		String text = source.getText();
		// The text is captured before prepareInsert runs.
		String originalString = owner.getText();
		TextEditor.prepareInsert(owner);
		// The cursor is treated as one-based. With "abcd" and a cursor of 3, the text goes between
		// "ab" and "cd".
		owner.setText(originalString.substring(0, TextEditor
				.getCursor(owner) - 1)
						+ text
						+ originalString.substring(TextEditor
								.getCursor(owner) - 1, originalString.length()));
		TextEditor.moveCursor(owner, 1, TextEditor.getCursor(owner));
		MailboxRegistry.getInstance().getCurrent().repaint();
	}
}

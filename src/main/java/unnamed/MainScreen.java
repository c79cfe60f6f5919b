package unnamed;

/**
 * Full-screen text editor form (KeyEventHandler, SaveAction and DefaultItemHandler serve it; nothing
 * in the suite opens one): the text in editor, command 36 opens the command menu, 2000 closes the
 * screen, 2004 submits the text. dirtyTracker counts the edits not yet submitted.
 */
class MainScreen extends ImapMailbox {
	/** the editor screen being shown */
	static MainScreen current;
	final TextArea editor = new TextArea("");
	final MenuBar menuBar = new MenuBar();
	final DirtyTracker dirtyTracker = new DirtyTracker();
	private Mailbox previous;

	MainScreen(CommandItem[] commands) {
		super(commands);
		setLayout(new BorderLayout());
		add("Center", editor);
		editor.addListener(dirtyTracker);
		setHandler(new KeyEventHandler(this));
	}

	public void show() {
		if (current != this) {
			previous = MailboxRegistry.getInstance().getCurrent();
		}
		current = this;
		super.show();
	}

	void closeScreen() {
		current = null;
		if (previous != null && previous != this) {
			previous.show();
		}
	}

	static void handleSubmit(MainScreen screen) {
		screen.dirtyTracker.count = 0;
		screen.closeScreen();
	}

	/** opens the form's command menu, as the left softkey does */
	final class MenuBar {
		void open() { keyPressed(-6); }
	}

	/** counts the edits (native editor OKs) since the last submit */
	static final class DirtyTracker extends Widget implements ActionListener {
		int count;
		int getChangeCount() { return count; }
		public void actionPerformed(NotificationBase e) { count++; }
	}
}

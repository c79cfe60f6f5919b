/*
 * Builds the mail compose screen. A To/Cc/Subject header (To/Subject only for account type 7) sits
 * above a body box, with the contact store loaded at construction. Tapping the To or Cc label
 * calls onCommand, which opens a contact picker bound to that field. keyPressed swaps the command
 * set by focus for type 7 accounts. The global facebookMode flag, set here from the account type,
 * later decides which picker opens. validateRecipients checks addresses for other account types.
 */
package unnamed;

public final class MailComposer extends ListWidget implements ItemListener {
	public TextField2 toField;
	public TextField2 ccField;
	/**
	 * Set when the title matches one of the two reply titles; it affects whether onCommand opens a
	 * picker.
	 */
	private boolean replyAllMode;
	public TextField2 subjectField;
	public String headerText = "";
	public TextField2 bodyField;
	public ContactPicker contactsScreen = null;
	public ContactPicker pendingScreen = null;
	public PayloadRecord[] records;
	public long messageId;

	public MailComposer(String title, String sender, String[] toAddresses, String[] ccAddresses,
	 String subject, String body, PayloadRecord[] records, long messageId, CommandItem[] commands) {		
		super(commands);
		// Reply mode is detected only from the title: the app name, a dash, then either the
		// localized reply string or the literal "Reply all".
		if ((title.equals(((String) MainController.getInstance().strings.get("key.miravio")) + "-" + ((String) MainController.getInstance().strings.get("key.reply"))))
				|| (title.equals(((String) MainController.getInstance().strings.get("key.miravio"))
						+ "-" + "Reply all"))) {
			replyAllMode = true;
		}
		// While composing, the title is forced to the app name. This happens after reply
		// detection, so the flag still reflects the caller's title.
		if (MainController.composing) {
			title = (String) MainController.getInstance().strings.get("key.miravio");
		}
		setTitle(title);
		Runtime rt = Runtime.getRuntime();
		rt.gc();
		rt.freeMemory();		
		MainController mc = MainController.getInstance();
		setHandler(mc);
		addCommand(Constants.CMD_CLEAR);
		new TextField2(sender, 15);
		// For type 7, the To field shows only the text before the first '<'. For example, "Ann
		// <a@x>" is shown as "Ann ". headerText keeps the full joined string.
		if (AccountManager.getInstance().getCurrentAccount().type == 7) {
			String s = MailItem.joinStrings(toAddresses);
			if (s.length() > 1 && s.indexOf('<') >= 0)
				s = s.substring(0, s.indexOf('<'));
			toField = new TextField2(s);
			headerText = MailItem.joinStrings(toAddresses);
		} else {
			toField = new TextField2(MailItem.joinStrings(toAddresses));
		}
		toField.setBordered(false);
		ccField = new TextField2(MailItem.joinStrings(ccAddresses));
		ccField.setBordered(false);
		subjectField = new TextField2(subject);
		subjectField.setBordered(false);
		// A non-empty type 7 body is replaced by a placeholder unless syncMode is 4.
		if ((AccountManager.getInstance().getCurrentAccount().type == 7) && (body.length() != 0)
				&& (!body.equals(""))) {
			if (AccountManager.getInstance().syncMode != 4) {
				body = "- original message will be attached here -";
			}
		}
		if (body.equals(""))
			body = "";
		bodyField = new AutoRefreshTextBox(body);
		bodyField.setBordered(false);
		bodyField.setAlignment(11);
		this.records = records;
		this.messageId = messageId;
		setLayout(new BorderLayout());
		SeparatorItem bottomSeparator;
		Container e_list = new Container(new BorderLayout());
		Container e_labels = null;
		Container e_fields = null;
		// There are three grid rows (To, Cc, Subject) for most accounts and two (To, Subject) for
		// type 7.
		if (AccountManager.getInstance().getCurrentAccount().type != 7) {
			e_labels = new Container(new GridLayout(3, 1));
			e_fields = new Container(new GridLayout(3, 1));
		} else {
			e_labels = new Container(new GridLayout(2, 1));
			e_fields = new Container(new GridLayout(2, 1));
		}
		Button toLabel;
		ItemStyle toLabelStyle = (toLabel = new Button(((String) MainController
				.getInstance().strings.get("key.to"))
				+ ":")).getStyle();
		TextFont font = toField.getStyle().getFont();
		toLabelStyle.setFont(font, false);

		toLabel.getStyle().setBorderWidth(0);
		toLabel.getStyle().setMargin(0, 0, 0, 0);
		// Labels are focusable buttons with this screen as listener, so selecting one reaches
		// onCommand.
		toLabel.setFocusable(true);
		toLabel.addListener((ItemListener) this);
		e_labels.add(toLabel);
		e_fields.add(toField);		
		// The global flag is written here on every construction and read by onCommand when
		// choosing a picker.
		if (AccountManager.getInstance().getCurrentAccount().type != 7) {
			com.miravio.utils.AppFlags.facebookMode = false;
			Button ccLabel;
			ItemStyle ccLabelStyle = (ccLabel = new Button(((String) MainController
					.getInstance().strings.get("key.cc"))
					+ ":")).getStyle();
			ccLabelStyle.setFont(toField.getStyle().getFont(), false);
			ccLabel.getStyle().setMargin(0, 0, 0, 0);
			ccLabel.getStyle().setBorderWidth(0);
			ccLabel.setFocusable(true);
			ccLabel.addListener((ItemListener) this);
			e_labels.add(ccLabel);
			e_fields.add(ccField);
		} else {
			com.miravio.utils.AppFlags.facebookMode = true;
			toField.setEditable(false);
		}
		Widget subjectLabel;
		ItemStyle subjectLabelStyle = (subjectLabel = new Widget(
				(String) MainController.getInstance().strings
						.get("key.subject")
						+ ":")).getStyle();
		subjectLabelStyle.setFont(toField.getStyle().getFont(), false);
		subjectLabel.getStyle().setMargin(0, 0, 0, 0);
		e_labels.add(subjectLabel);
		e_fields.add(subjectField);	
		e_list.add("West", e_labels);
		e_list.add("Center", e_fields);
		e_list.add("South", new SeparatorItem());
		e_list.getStyle().setMargin(0, 0, 9, 9);
		bodyField.getStyle().setMargin(0, 2, 9, 9);
		add("North", e_list);
		add("Center", bodyField);
		(bottomSeparator = new SeparatorItem()).getStyle().setMargin(0, 1, 9, 9);
		add("South", bottomSeparator);
		// A failure to load contacts is logged and shown, but the composer is still fully built.
		try {
			com.miravio.utils.ContactStore.load();
		} catch (Exception e) {
			com.miravio.utils.Logger.getInstance().log("Exception -> " + e);
			MainController.showMessage(e.getMessage(),
					(byte) 1);
		}
	}
	
	/**
	 * For type 7, the command set depends on focus: the To field gets toFieldCommand and other
	 * fields get editFieldCommand, each followed by Send. The swap happens before default key
	 * handling.
	 */
	public final void keyPressed(int keyCode) {		
		if (AccountManager.getInstance().getCurrentAccount().type == 7) {
			if (getFocusedItem() == toField) {
				removeAllCommands();
				addCommand(Constants.toFieldCommand);
				addCommand(Constants.CMD_SEND);				
			} else {
				removeAllCommands();
				addCommand(Constants.editFieldCommand);
				addCommand(Constants.CMD_SEND);				
			}
		}
		super.keyPressed(keyCode);
	}
	
	public final void show() {
		contactsScreen = null;		
		System.gc();		
		super.show();
	}

	/**
	 * The button's label text identifies the target field. Any source whose label is neither "To:"
	 * nor "Cc:" returns without action.
	 */
	public final void onCommand(NotificationBase evt) {
		Runtime rt = Runtime.getRuntime();
		rt.gc();
		rt.freeMemory();
		System.gc();
		Button source = (Button) evt.getSource();
		TextField2 tf = null;
		String s = source.getText();

		if (s.equals(((String) MainController.getInstance().strings.get("key.to"))
				+ ":")) {
			tf = toField;
		} else if (s.equals(((String) MainController.getInstance().strings.get("key.cc"))
				+ ":")) {
			tf = ccField;
		} else {
			return;
		}
		// For a type 7 account in reply mode, no picker opens and the flag stays set. Otherwise a
		// picker opens and the flag is cleared.
		if (!replyAllMode || (AccountManager.getInstance().getCurrentAccount().type != 7)) {
			ContactPicker screen = null;
			// facebookMode selects a friends picker built from the account's contact names.
			// Otherwise a contacts picker with a new-contact command is built from the
			// non-Facebook contacts.
			if (com.miravio.utils.AppFlags.facebookMode) {
				screen = new ContactPicker(" My Friends", new CommandItem[] {
					Constants.selectContactCommand},
						AccountManager.getInstance().getContactNames(), "",
						tf, this);
			} else {
				screen = new ContactPicker("MailApp - Contacts", new CommandItem[] {
					Constants.selectContactCommand,
						Constants.newContactCommand}, com.miravio.utils.ContactStore
						.getNonFacebookContacts(), "", tf, this);
			}
			// The shared search query is reset so the new picker starts unfiltered.
			ContactSearch.query = null;
			screen.show();
			replyAllMode = false;
		}
		System.gc();
	}

	protected final void onShow() {
		super.onShow();
		// A new DelayedStarter is started each time the screen is shown.
		new DelayedStarter(this).start();
	}

	/**
	 * For accounts other than type 7, each To address and then each Cc address is checked in
	 * order. A message names the first invalid address and checking stops there.
	 */
	static void validateRecipients(MailComposer mailComposer) {
		if (AccountManager.getInstance().getCurrentAccount().type != 7) {
			com.miravio.utils.Contact[] to_email = com.miravio.utils.ContactStore.parseContacts(mailComposer.toField
					.getText());
			com.miravio.utils.Contact[] cc_email = com.miravio.utils.ContactStore.parseContacts(mailComposer.ccField
					.getText());
			for (int to_count = 0; to_count < to_email.length; to_count++) {
				com.miravio.utils.Contact address;
				if (!EmailValidator.isValidEmail((address = to_email[to_count]).email)) {
					MainController.showMessage(
							"Invalid emails address. Please check: "
									+ address.email, (byte) 1);
					return;
				}
			}
			for (int cc_count = 0; cc_count < cc_email.length; cc_count++) {
				com.miravio.utils.Contact address;
				if (!EmailValidator.isValidEmail((address = cc_email[cc_count]).email)) {
					MainController.showMessage(
							"Invalid emails address. Please check: "
									+ address.email, (byte) 1);
					return;
				}
			}

		}
	}
}

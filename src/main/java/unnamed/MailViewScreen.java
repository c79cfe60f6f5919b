/*
 * Screen that shows a single mail: a two-column grid of header labels and values for sender and
 * subject, a separator, then a read-only body text field. Commands depend on whether the mail has
 * attachments and on the current account's type. Digit keys 1–8 also run command shortcuts.
 */
package unnamed;

public final class MailViewScreen extends ImapMailbox
{
  private MailItem model;
  private MailEntry entry;
  private TextFont font;

  public MailViewScreen(final MailEntry pMail)
  {
    // Starts with no commands; the list chosen below is added afterwards.
    super(new CommandItem[0]);
    System.gc();
    setTitle((String)MainController.getInstance().strings.get("key.miravio"));
    entry = pMail;
    model = entry.mail;

    final Account curAcc = AccountManager.getInstance().getCurrentAccount();
    final boolean facebook = curAcc.type == 7;
    
    final CommandItem[] commands;
    
    // ATTACHMENTS is offered only when the mail has at least one child. Accounts of type 7 never
    // get MARK_UNREAD.
    final boolean hasAttachments = model.children != null && model.children.length > 0;
    if (hasAttachments)
    {
    	if (facebook)
    	{
    		commands = new CommandItem[]{ Constants.REPLY, Constants.REPLY_ALL, Constants.ATTACHMENTS, Constants.FORWARD, Constants.DELETE, Constants.NEXT_MAIL, Constants.PREVIOUS_MAIL };
    	}
    	else
    	{
    		commands = new CommandItem[]{ Constants.REPLY, Constants.REPLY_ALL, Constants.ATTACHMENTS, Constants.FORWARD, Constants.DELETE, Constants.NEXT_MAIL, Constants.PREVIOUS_MAIL, Constants.MARK_UNREAD };
    	}
    }
    else
    {
    	if (facebook)
    	{
    		commands = new CommandItem[]{ Constants.REPLY, Constants.REPLY_ALL, Constants.FORWARD, Constants.DELETE, Constants.NEXT_MAIL, Constants.PREVIOUS_MAIL };
    	}
    	else
    	{
    		commands = new CommandItem[]{ Constants.REPLY, Constants.REPLY_ALL, Constants.FORWARD, Constants.DELETE, Constants.NEXT_MAIL, Constants.PREVIOUS_MAIL, Constants.MARK_UNREAD };
    	}
    }
    
    for (int i = 0; i < commands.length; i++)
    {
      addCommand(commands[i]);
    }
    // DETAILS and CMD_BACK_TO_INBOX always come after the chosen commands.
    addCommand(Constants.DETAILS);
    addCommand(Constants.CMD_BACK_TO_INBOX);

    setHandler(MainController.getInstance());
    setScrollable(false);
    setLayout(new BoxLayout(2));
    Container scrollPane = new Container(new BoxLayout(1));
    TextFont labelFont = TextFont.create(0, 0, 8);
    font = TextFont.create(0, 0, 0);
    // Counts grid rows: 2 when a sender is shown, otherwise 1 (subject only). Both grids use this
    // count, so header and value rows line up.
    int rowCount = 0;
    Label fromLabel = new Label("");

    // A sender of one character or less counts as absent, and no From row is built.
    if (model.from.length() > 1)
    {
      fromLabel = new Label(new StringBuffer().append((String)MainController.getInstance().strings.get("key.from")).append(":").toString());
      fromLabel.getStyle().setFont(labelFont, false);
      fromLabel.getStyle().setPadding(0, 0);
      fromLabel.getStyle().setPadding(2, 0);
      fromLabel.setSingleLine(true);
      rowCount++;
    }

    final Label subjectLabel;
    ItemStyle subjectStyle = (subjectLabel = new Label(new StringBuffer().append((String)MainController.getInstance().strings.get("key.subject")).append(":").toString())).getStyle();
    subjectStyle.setFont(labelFont, false);
    subjectLabel.getStyle().setPadding(0, 0);
    subjectLabel.getStyle().setPadding(2, 0);
    rowCount++;
    final Container headerRow = new Container(new GridLayout(rowCount, 1));
    final Container valueRow = new Container(new GridLayout(rowCount, 1));

    if (model.from.length() > 1)
      headerRow.add(fromLabel);

    headerRow.add(subjectLabel);

    if (model.from.length() > 1)
    {
      // For type-7 accounts, a sender containing '<' shows only the text before it; for example,
      // "Team <addr>" shows as "Team " with its trailing space.
      if (AccountManager.getInstance().getCurrentAccount().type == 7 && model.from.indexOf('<') >= 0)
      {
        fromLabel = new Label(model.from.substring(0, model.from.indexOf('<')));
      }
      else
      {
    	  fromLabel = new Label(model.from);
      }
      
      fromLabel.getStyle().setPadding(0, 0);
      fromLabel.getStyle().setPadding(2, 0);
    }
    // These styles are also applied when the sender is absent; in that case fromLabel is still the
    // empty placeholder, which is not added to valueRow.
    fromLabel.getStyle().setColor(8572638);
    fromLabel.getStyle().setBorderWidth(0);
    fromLabel.getStyle().setBackgroundColor(3978188);
    fromLabel.setFocusable(true);
    final Label subjectValue;
    (subjectValue = new Label(model.subject)).getStyle().setPadding(0, 0);
    subjectValue.getStyle().setPadding(2, 0);
    subjectValue.getStyle().setColor(8572638);
    subjectValue.getStyle().setBorderWidth(0);
    subjectValue.getStyle().setBackgroundColor(3978188);
    subjectValue.setFocusable(true);
    // The sender value uses labelFont, while the subject value uses the size-0 font stored in the
    // field.
    fromLabel.getStyle().setFont(labelFont, false);
    (subjectStyle = subjectValue.getStyle()).setFont(font, false);

    if (model.from.length() > 1)
      valueRow.add(fromLabel);

    valueRow.add(subjectValue);
    scrollPane.add(headerRow);
    scrollPane.add(valueRow);
    add(scrollPane);

    // long sender names scroll instead of being cut off
    if (fromLabel.getText().length() > 20)
    {
      fromLabel.setScrolling(true);
      fromLabel.startScroll(0L, true);
    }

    final TextField2 body;
    (body = new TextField2(model.body, 14, 40)).setColumns(255);
    body.getStyle().setFont(labelFont, false);
    body.setEditable(false);
    body.getStyle().setAlignment(0);
    body.getStyle().setBorderWidth(0);
    body.setFocusable(true);
    body.setBordered(false);
    body.setShowCursor(false);
    add(new SeparatorItem());
    // Sizes the body to the screen height minus the header pane's height, so the body takes the
    // space below the header.
    body.setHeight(getHeight() - scrollPane.getHeight());
    add(body);
  }

  public final void keyPressed(int pKey)
  {
    // keys '1'..'8' act as command shortcuts
    if ((pKey > 48) && (pKey <= 56))
      runShortcut(pKey);

    // Shortcut keys are not consumed: the superclass still receives every key, including 1–8.
    super.keyPressed(pKey);
  }

  /**
   * Returns the MailEntry given to the constructor.
   */
  public final MailEntry getEntry()
  {
    return entry;
  }
}

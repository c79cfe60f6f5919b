/*
 * Listens on one mail-settings form field and writes the chosen value into the matching setting,
 * picked by the field's label. Most labels use the first selected index to look up the stored
 * value in the form's option arrays. Every event, matched or not, then saves the form's account
 * and calls MainController.showSyncSettings.
 */
package unnamed;

final class MailSettingsListener
  implements ActionListener
{
  private final FormField field;
  private final MailSettingsForm owner;

  MailSettingsListener(final MailSettingsForm pOwner, final FormField pField)
  {
    owner = pOwner;
    field = pField;
  }

  public final void actionPerformed(final NotificationBase notification)
  {
    if (field.label.equals("Get emails from"))
    {
      MailSettingsForm.settings(owner).fetchFrom = MailSettingsForm.fetchOptions(owner)[field.values[0]];
    }
    else if (field.label.equals("Inbox (filter)"))
    {
      // Stores the raw selected index itself, not a value taken from an options array.
      MailSettingsForm.settings(owner).inboxFilter = field.values[0];
    }
    else if (field.label.equals("Attachment max size"))
    {
      // Stores getValue() instead of an option lookup by index.
      MailSettingsForm.settings(owner).attachmentMaxSize = field.getValue();
    }
    else if (field.label.equals("Truncate text after"))
    {
      MailSettingsForm.settings(owner).truncateAfter = MailSettingsForm.truncateOptions(owner)[field.values[0]];
    }
    else if (field.label.equals("Delete policy"))
    {
      // Choosing index 1 requires the user to pick CMD_YES in a warning dialog; any other answer
      // leaves deletePolicy unchanged, though the account is still saved below. Other indexes are
      // stored without asking.
      if (field.values[0] == 1)
      {
        final CommandItem yesDelete = MainController.showDialog("Warning", "Any deletion on the device will delete mail items on your PC", (byte)0, new CommandItem[] { Constants.CMD_NO, Constants.CMD_YES });

        if (yesDelete == Constants.CMD_YES)
          MailSettingsForm.settings(owner).deletePolicy = field.values[0];
      }
      else
        MailSettingsForm.settings(owner).deletePolicy = field.values[0];
    }
    else if (field.label.equals("Cleanup older than"))
    {
      MailSettingsForm.settings(owner).cleanupOlderThan = MailSettingsForm.cleanupOptions(owner)[field.values[0]];
    }
    else if (field.label.equals("Keep last"))
    {
      MailSettingsForm.settings(owner).keepLast = MailSettingsForm.keepOptions(owner)[field.values[0]];
    }

    AccountManager.saveAccount(MailSettingsForm.accountOf(owner));
    MainController.showSyncSettings(MailSettingsForm.ownerOf(owner));
  }
}

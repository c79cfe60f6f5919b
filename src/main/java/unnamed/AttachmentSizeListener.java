/*
 * Listens on one attachment-settings form field. For the "Attachment size" field it uses the first
 * selected index to pick the stored size from the form's options; every event then saves the
 * form's account and calls MainController.showAttachmentSize.
 */
package unnamed;

final class AttachmentSizeListener
  implements ActionListener
{
  private final FormField field;
  private final AttachmentSettingsForm owner;

  AttachmentSizeListener(final AttachmentSettingsForm pOwner, final FormField pField)
  {
    owner = pOwner;
    field = pField;
  }

  public final void actionPerformed(final NotificationBase notification)
  {
    if (field.label.equals("Attachment size"))
    {
      AttachmentSettingsForm.settings(owner).attachmentMaxSize = AttachmentSettingsForm.sizeOptions(owner)[field.values[0]];
    }

    AccountManager.saveAccount(AttachmentSettingsForm.accountOf(owner));
    MainController.showAttachmentSize(AttachmentSettingsForm.ownerOf(owner));
  }
}

/*
 * On any data change, copies the owner's editor text into the view, then enables the owner's dirty
 * tracker only while its change count is nonzero. The state arguments are not used.
 */
package unnamed;

final class SaveAction
  implements MailboxListener
{
  private final Widget view;
  private final MainScreen owner;

  SaveAction(final MainScreen pOwner, final Widget pView)
  {
    owner = pOwner;
    view = pView;
  }

  public final void dataChanged(final int oldState, final int newState)
  {
    view.setText(owner.editor.getText());

    if (owner.dirtyTracker.getChangeCount() == 0)
      owner.dirtyTracker.setEnabled(false);
    else
      owner.dirtyTracker.setEnabled(true);
  }
}

/*
 * Loads one folder type's messages from AccountManager into a FolderState and sets loaded before
 * firing change (1, 0), so listeners already see the loaded state.
 */
package unnamed;

final class BackgroundLoader
  implements Runnable
{
  private final FolderState owner;
  private final int folderType;

  BackgroundLoader(final FolderState owner, final int folderType)
  {
    this.owner = owner;
    this.folderType = folderType;
  }

  public final void run()
  {
    owner.messages = AccountManager.getInstance().getMessagesOfType(folderType);
    owner.loaded = true;
    owner.fireChange(1, 0);
  }
}

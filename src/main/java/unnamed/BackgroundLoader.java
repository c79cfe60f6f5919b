package unnamed;

final class BackgroundLoader
  implements Runnable
{
  private final FolderState owner;
  private final int id;

  BackgroundLoader(final FolderState pOwner, final int pId)
  {
    owner = pOwner;
    id = pId;
  }

  public final void run()
  {
    owner.messages = AccountManager.getInstance().getMessagesOfType(id);
    owner.loaded = true;
    owner.fireChange(1, 0);
  }
}

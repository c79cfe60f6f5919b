/*
 * On an action, copies the folderType of the list's selected FolderEntry into the manager's
 * syncMode, then opens the inbox screen. With nothing selected it does nothing; the action object
 * is not read.
 */
package unnamed;

final class ServiceResultHandler implements ActionListener {
    private final ListView resultSource;
    private final AccountManager manager;
    private final MainController owner;

    ServiceResultHandler(MainController owner, ListView resultSource, AccountManager manager) {
        this.owner = owner;
        this.resultSource = resultSource;
        this.manager = manager;
    }

    public final void actionPerformed(NotificationBase result) {
        Object selected;
        if ((selected = resultSource.getSelectedItem()) != null) {
            FolderEntry descriptor = (FolderEntry) selected;
            manager.syncMode = descriptor.folderType;
            owner.showInboxScreen();
        }
    }
}
